/*
 * Converts Chinese text to pinyin in four forms: a list of syllables, a joined string, a string
 * with each syllable capitalized, and capitalized initials. Each method first builds one shared
 * static output format if it is missing (lowercase, no tone marks, ü written as v), then walks the
 * input one character at a time. Only characters above code 128 are looked up, and only their
 * first reading is used. As a result, ASCII characters never appear in the output, and a character
 * with several readings always gets the same one.
 */
package org.welbeza.gb.plugin.pinyin

import net.sourceforge.pinyin4j.PinyinHelper
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType
import org.springframework.stereotype.Service

@Service
class PinyinService {
    /**
     * Shared by all instances of the class. It stays null until the first conversion call runs
     * init.
     */
    static hanYuPinOutputFormat = null
    private  void init() {
        // configured before it is shared, so no caller sees it half set
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat()
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE)
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE)
        format.setVCharType(HanyuPinyinVCharType.WITH_V)
        hanYuPinOutputFormat = format
    }

    List convertToList(String chinese){
        // Every method repeats this guard, so any of them can be called first.
        if(hanYuPinOutputFormat == null){
            init()
        }
        List pinyin = []
        chinese.getChars().each {
            // only non-ASCII characters are converted; ones without a pinyin reading are skipped
            if(it > 128){
                def readings = PinyinHelper.toHanyuPinyinStringArray(it, hanYuPinOutputFormat)
                if(readings){
                    // For "中国" the list is ["zhong", "guo"].
                    pinyin.add(readings[0])
                }
            }
        }
        pinyin
    }

    String convertToString(String chinese){
        if(hanYuPinOutputFormat == null){
            init()
        }
        def pinyin = ""
        chinese.getChars().each {
            if(it > 128){
                def readings = PinyinHelper.toHanyuPinyinStringArray(it, hanYuPinOutputFormat)
                if(readings){
                    // Capitalizing each syllable makes "中国" give "ZhongGuo".
                    pinyin = pinyin + readings[0].capitalize()
                }
            }
        }
        pinyin
    }


    String convertToPinyin(String chinese){
        if(hanYuPinOutputFormat == null){
            init()
        }
        def pinyin = ""
        chinese.getChars().each {
            if(it > 128){
                def readings = PinyinHelper.toHanyuPinyinStringArray(it, hanYuPinOutputFormat)
                if(readings){
                    // Syllables are joined with no separator, so "中国" gives "zhongguo".
                    pinyin = pinyin + readings[0]
                }
            }
        }
        pinyin
    }

    String convertToAbbreviationString(String chinese){
        if(hanYuPinOutputFormat == null){
            init()
        }
        def pinyin = ""
        chinese.getChars().each {
            if(it > 128){
                // first letter of the first reading, capitalized
                def readings = PinyinHelper.toHanyuPinyinStringArray(it, hanYuPinOutputFormat)
                if(readings){
                    // "中国" gives "ZG".
                    pinyin = pinyin + readings[0][0].capitalize()
                }
            }
        }
        pinyin
    }


}
