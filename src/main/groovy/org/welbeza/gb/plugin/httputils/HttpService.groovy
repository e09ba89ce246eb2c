package org.welbeza.gb.plugin.httputils

import groovy.util.logging.Slf4j
import java.security.SecureRandom
import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.SSLContext
import javax.net.ssl.X509TrustManager
import org.springframework.stereotype.Service

@Service
@Slf4j
class HttpService{

    // the custom trust manager and hostname verifier are installed JVM-wide only once
    private static def initSSLSetting = false
    
    String postData(String address, String data,String method, String clientId, String clientSecret,String cookie,String sendEncode="utf-8",String receiveEncode="utf-8",boolean isJsonData=false){
        try{
            URL url = new URL(address)
            HttpURLConnection conn = url.openConnection()
            if(clientId && clientSecret){
                String credentials = new String(Base64.encoder.encode((clientId + ":" + clientSecret).getBytes()))
                conn.setRequestProperty("Authorization", "Basic " + credentials)
            }
            conn.setRequestMethod(method)
            if(isJsonData){
                conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8")
            }
            conn.setDoOutput(true)
            if(cookie!=null) conn.setRequestProperty("Cookie",cookie)
            conn.outputStream.withWriter(sendEncode){ writer -> writer.write(data) }
            conn.inputStream.getText(receiveEncode)
        }catch (Exception e){
            log.error(e.message)
            return null
        }
    }


    String postDataViaHttpsReturnString(String address, String data,String method,String cookie,String sendEncode="utf-8",String receiveEncode="utf-8",boolean isJsonData=false){
        try{
            if(!initSSLSetting){
                SSLContext sslContext = SSLContext.getInstance("TLS")
                X509TrustManager[] trustManagers = [ new CustomizeX509TrustManager()]
                sslContext.init(null, trustManagers, new SecureRandom())
                if (sslContext != null) {
                    HttpsURLConnection.setDefaultSSLSocketFactory(sslContext.getSocketFactory())
                }
                HttpsURLConnection.setDefaultHostnameVerifier(new CustomizeHostnameVerifier())

                initSSLSetting = true
            }

            URL url = new URL(address)
            HttpsURLConnection conn = url.openConnection()
            conn.setRequestMethod(method)
            if(isJsonData){
                conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8")
            }
            conn.setDoOutput(true)
            if(cookie!=null) conn.setRequestProperty("Cookie",cookie)
            conn.outputStream.withWriter(sendEncode){ writer -> writer.write(data) }
            conn.inputStream.getText(receiveEncode)
        }catch (Exception e){
            println("message=${e.message}")
        }
    }

    String postDataViaHttps(String address, String data,String method,String cookie,String sendEncode="utf-8",String receiveEncode="utf-8",boolean isJsonData=false){
        try{
            if(!initSSLSetting){
                SSLContext sslContext = SSLContext.getInstance("TLS")
                X509TrustManager[] trustManagers = [ new CustomizeX509TrustManager()]
                sslContext.init(null, trustManagers, new SecureRandom())
                if (sslContext != null) {
                    HttpsURLConnection.setDefaultSSLSocketFactory(sslContext.getSocketFactory())
                }
                HttpsURLConnection.setDefaultHostnameVerifier(new CustomizeHostnameVerifier())

                initSSLSetting = true
            }

            URL url = new URL(address)
            HttpsURLConnection conn = url.openConnection()
            conn.setRequestMethod(method)
            if(isJsonData){
                conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8")
            }
            conn.setDoOutput(true)
            if(cookie!=null) conn.setRequestProperty("Cookie",cookie)
            conn.outputStream.withWriter(sendEncode){ writer -> writer.write(data) }
            conn.inputStream.getText(receiveEncode)
        }catch (Exception e){
            log.error(e.message)
            return null
        }
    }

    String postFilesViaHttps(def address,def  files, def  dataMap,def cookie,String sendEncode="utf-8",String receiveEncode="utf-8"){
        try{
            final String BOUNDARY = "---------7d4a6d158c9"

            if(!initSSLSetting){
                SSLContext sslContext = SSLContext.getInstance("TLS")
                X509TrustManager[] trustManagers = [ new CustomizeX509TrustManager()]
                sslContext.init(null, trustManagers, new SecureRandom())
                if (sslContext != null) {
                    HttpsURLConnection.setDefaultSSLSocketFactory(sslContext.getSocketFactory())
                }
                HttpsURLConnection.setDefaultHostnameVerifier(new CustomizeHostnameVerifier())
                initSSLSetting = true
            }

            URL url = new URL(address)
            HttpsURLConnection conn = url.openConnection()
            conn.setDoOutput(true)
            if(cookie!=null) conn.setRequestProperty("Cookie",cookie)
            conn.setDoInput(true)
            conn.setUseCaches(false)
            conn.setRequestMethod("POST")
            conn.setRequestProperty("connection", "Keep-Alive")
            conn.setRequestProperty("user-agent", "Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1; SV1)")
            conn.setRequestProperty("Charsert",sendEncode)

            conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY)
            OutputStream out = new DataOutputStream(conn.getOutputStream())
            if(dataMap){
               dataMap.each {k,v ->
                   StringBuilder sb = new StringBuilder()
                   sb.append("--")
                   sb.append(BOUNDARY)
                   sb.append("\r\n")
                   sb.append("Content-Disposition: form-data;name=\"${k}\"\r\n\r\n")
                   sb.append(v.toString())
                   out.write(sb.toString().getBytes())
                   out.write("\r\n".getBytes())

               }
            }
            byte[] endData = ("--" + BOUNDARY + "--\r\n").getBytes()
            files.eachWithIndex {File file, i ->
                StringBuilder sb = new StringBuilder()
                sb.append("--")
                sb.append(BOUNDARY)
                sb.append("\r\n")
                sb.append("Content-Disposition: form-data;name=\"media\";filename=\"" + file.name + "\"\r\n")
                sb.append("Content-Type:application/octet-stream\r\n\r\n")
                out.write(sb.toString().getBytes())
                out.write(file.bytes)
                out.write("\r\n".getBytes())
            }

            out.write(endData)
            out.flush()
            out.close()
            conn.inputStream.getText(receiveEncode)
        }catch (Exception e){
            log.error(e.message)
            return null
        }
    }

    InputStream getDataViaHttps(def address, def data, def method, def cookie, String sendEncode="utf-8"){
        try{
            if(!initSSLSetting){
                SSLContext sslContext = SSLContext.getInstance("TLS")
                X509TrustManager[] trustManagers = [ new CustomizeX509TrustManager()]
                sslContext.init(null, trustManagers, new SecureRandom())
                if (sslContext != null) {
                    HttpsURLConnection.setDefaultSSLSocketFactory(sslContext.getSocketFactory())
                }
                HttpsURLConnection.setDefaultHostnameVerifier(new CustomizeHostnameVerifier())

                initSSLSetting = true
            }
            URL url = new URL(address)
            HttpsURLConnection conn = url.openConnection()
            conn.setRequestMethod(method)
            conn.setDoOutput(true)
            if(cookie!=null) conn.setRequestProperty("Cookie",cookie)
            conn.outputStream.withWriter(sendEncode){ writer -> writer.write(data) }
            conn.inputStream
        }catch (Exception e){
            log.error(e.message)
            return null
        }
    }
}
