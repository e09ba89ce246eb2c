/*
 * Sends a user's natural-language query to the Weixin semantic search endpoint and returns the
 * parsed JSON reply as a Map. The request is a form-encoded POST built from the caller's arguments
 * plus the configured appid. A current access token is obtained from the injected token service on
 * every call. Separately, getAllCategory turns an embedded text table into a list of category maps
 * with a category, description and example.
 */
package org.welbeza.gb.plugin.weixin.oauth

import com.fasterxml.jackson.databind.ObjectMapper
import org.slf4j.Logger
import org.slf4j.LoggerFactory
import org.springframework.beans.factory.annotation.Autowired
import org.springframework.stereotype.Service
import org.welbeza.gb.core.GbSpringUtils
import org.welbeza.gb.plugin.httputils.HttpService

@Service
public class WeixinSemanticService {

	@Autowired
	private HttpService httpService

	@Autowired
	private  WeixinAppTokenService weixinAppTokenService

	private static final transient Logger log= LoggerFactory.getLogger("org.welbeza.gb.plugin.weixin.oauth.WeixinSemanticService")

	public Map sematic(String uid,String query,String category,String city,String region,String latitude,String longitude){

		// A token is requested on every call, so each search depends on weixinAppTokenService
		// returning a current token.
		String url="https://api.weixin.qq.com/semantic/semproxy/search?access_token="+weixinAppTokenService.getValidAccessToken()
		Map data=[:]
		data.query=query
		data.uid=uid
		data.appid=GbSpringUtils.getConfiginfo("gb.springsecurity.weixin.appid")
		data.category=category
		// Groovy truth skips both null and empty strings, so blank city or region values are left
		// out of the body.
		if(city)data.city=city
		if(region)data.region=region
		// location is only sent when both coordinates are present
		if(latitude &&longitude)
		{
			data.latitude=latitude
			data.longitude=longitude
		}
		// The map is sent as the JSON body that the Content-Type names, and Jackson reads the reply
		// into a Map.
		return new ObjectMapper().readValue(httpService.postDataViaHttps( url,new ObjectMapper().writeValueAsString(data),"POST",null,"UTF-8","UTF-8",true), Map.class)
	}

	public List getAllCategory(){
		String str="""
restaurant,餐馆,查询餐馆的服务，例如：中关村附近的面馆
map, 地图,查询地图服务，例如：从银科大厦到天坛公园怎么走
nearby,周边,查询周边的服务，例如：我想去打保龄球
coupon,优惠券/团购,查询优惠券/团购的服务，例如：“附近有什么优惠券”；如果查已有类别的优惠券，比如：“附近有什么酒店优惠券”，那么就会优先是酒店类。

hotel,酒店,查询酒店服务，例如：查一下中关村附近有没有七天酒店
travel,旅游,查询旅游服务，例如：故宫门票多少钱
flight,航班,查询航班的服务，例如：明天从北京到上海的机票
train,火车,查询火车服务，例如：查一下从北京到西安的火车

movie,上映电影,查询上映电影的服务，例如：最近有什么好看的电影

music,音乐,查询音乐的服务，例如：来点刘德华的歌
video,视频,查询视频服务，例如：我想看甄嬛传
novel,小说,查询小说的服务，例如：来点言情小说看看

weather ,天气 ,查询天气的服务，例如：明天北京天气
stock, 股票, 查询股票的服务，例如：腾讯股价多少了
remind, 提醒, 提醒服务，例如：提醒我明天上午十点开会
telephone, 常用电话, 查询常用电话号码服务，例如：查询一下招行信用卡的电话

cookbook, 菜谱, 查询菜谱服务，例如：宫保鸡丁怎么做
baike, 百科, 查询百科服务，例如：查一下刘德华的百科资料
news, 资讯, 查询新闻服务，例如：今天有什么新闻

tv, 电视节目预告, 查询电视节目服务，例如：湖南台今晚有什么节目
instruction, 通用指令, 通用指令服务，例如：把声音调高一点
tv_instruction, 电视指令, 电视指令服务，例如：切换到中央五台
car_instruction, 车载指令, 车载指令服务，例如：把空调设为25 度
app ,应用 ,查询应用服务，例如：打开愤怒的小鸟
website, 网址, 查询网址服务，例如：帮我打开腾讯网
search, 网页搜索, 网页搜索服务，例如：百度一下意大利对乌拉圭
        """
		List returnList=[]
		// Whitespace-only lines are truthy but tokenize to one field, so they are dropped by the
		// size check. Fields are trimmed, so "weather ,天气" gives category "weather".
		str.eachLine{ line->
			if(line){
				List parts=line.tokenize(",")*.trim()
				if(parts.size()>2){
					Map map=[:]
					map.category=parts[0]
					map.description=parts[1]
					map.example=parts[2]
					returnList<<map
				}
			}
		}
		return returnList

	}
}
