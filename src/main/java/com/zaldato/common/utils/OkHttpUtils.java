package com.ZaldaTo.common.utils;

import android.content.Context;
import android.text.TextUtils;

import com.ZaldaTo.common.AES;
import com.ZaldaTo.common.Constants;
import com.ZaldaTo.common.User;
import com.ZaldaTo.core.RecPlay;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.squareup.a.ae;
import com.squareup.a.af;
import com.squareup.a.ag;
import com.squareup.a.aj;
import com.squareup.a.al;
import com.squareup.a.ap;
import com.squareup.a.ar;
import com.squareup.a.x;
import com.squareup.a.z;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPInputStream;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;
import org.json.JSONObject;

public class OkHttpUtils {
    private static final int DEFAULT_SOCKET_TIMEOUT = 120;
    private static final int DEFAULT_MAX_CONNECTIONS = 30;
    private static final int DEFAULT_SOCKET_BUFFER_SIZE = 8192;
    public static final int DEFAULT_TIMEOUT = 60;
    private static final int DEFAULT_HOST_CONNECTIONS = 10;
    private static final String RESULT = "result";

    private static final ag sOkHttpClient = new ag();
    private static final String RESULT_CODE = "result_code";
    private static final String RESULT_DATA = "result_data";
    public final static ae PLAIN = ae.a("text/plain; charset=UTF-8");
    public final static ae STREAM = ae.a("application/octet-stream");
    private final static int RETRY_COUNT = 3;

    public static CookieManager mCookieManager;

    private static final String ENCRYPT_KEY = "YOUR_AES_KEY";

    static{
    	// 设置超时时间
        sOkHttpClient.a(DEFAULT_SOCKET_TIMEOUT, TimeUnit.SECONDS);
        sOkHttpClient.c(DEFAULT_SOCKET_TIMEOUT, TimeUnit.SECONDS);
        sOkHttpClient.b(DEFAULT_SOCKET_TIMEOUT, TimeUnit.SECONDS);
    }

    public static synchronized ag getHttpClient() {
      return null;
    }

    /**
     * 执行请求
     */
    public static ap execute(final aj request) throws IOException {
        return sOkHttpClient.a(request).a();
    }

    /**
     * 执行请求
     */
    public static ap execute(final aj request, Context context) throws IOException {
        if(mCookieManager == null){
            mCookieManager = new CookieManager(new PersistentCookieStore(context), CookiePolicy.ACCEPT_ALL);
        }
        sOkHttpClient.a(mCookieManager);
        return sOkHttpClient.a(request).a();
    }

    /**
     * <p>统一添加公共参数</p>
     * @param multipartBuilder 表单
     */
    public static void addCommonParams(final Context context, final af multipartBuilder) {
        if (multipartBuilder != null) {
            multipartBuilder.a("udid", AndroidUtils.getAndroidId(context));
            multipartBuilder.a("app_id", PreferencesUtils.getString(context, "appId"));
            multipartBuilder.a("app_key",PreferencesUtils.getString(context, "appKey"));
            multipartBuilder.a("channel_id",PreferencesUtils.getString(context, "channelId"));
            multipartBuilder.a("channel_key",PreferencesUtils.getString(context, "channelKey"));
        }
    }
    /**
     * <p>统一添加公共参数</p>
     * @param formBuilder 表单
     */
    public static void addCommonParams(final Context context, final x formBuilder) {
        if (formBuilder != null) {
            formBuilder.a("udid", AndroidUtils.getAndroidId(context));
            formBuilder.a("app_id", PreferencesUtils.getString(context, "appId"));
            formBuilder.a("app_key",PreferencesUtils.getString(context, "appKey"));
            formBuilder.a("channel_id",PreferencesUtils.getString(context, "channelId"));
            formBuilder.a("channel_key",PreferencesUtils.getString(context, "channelKey"));
        }
    }

    /**
     * <p>统一添加公共参数</p>
     * @param paramsMap 参数集
     */
    private static void addCommonParams(final Context context, final HashMap<String, String> paramsMap) {
        if (paramsMap != null) {
        	paramsMap.put("ysx_ua", AndroidUtils.getPhoneInfo());
        	paramsMap.put("ysx_os","1");
        	paramsMap.put("udid", AndroidUtils.getAndroidId(context));
        	paramsMap.put("app_id", PreferencesUtils.getString(context, "appId"));
        	paramsMap.put("app_key", PreferencesUtils.getString(context, "appKey"));
            paramsMap.put("channel_id", PreferencesUtils.getString(context, "channelId"));
            paramsMap.put("channel_key", PreferencesUtils.getString(context, "channelKey"));
            paramsMap.put("ysx_version", "sdk_V1.0.21_1522");
        }
    }

    /**
     * <p>添加加密参数</p>
     * @param formBuilder 表单
     * @param paramsMap 参数集
     */
    public static void addParams(final Context context, x formBuilder, HashMap<String, String> paramsMap){
    	addCommonParams(context,paramsMap);

        String body = new GsonBuilder().disableHtmlEscaping().setPrettyPrinting().create().toJson(paramsMap);
        String encrypt = AES.encrypt(ENCRYPT_KEY, body);

        formBuilder.a("encrypt", encrypt);
    }

    /**
     * <p>添加加密参数</p>
     * @param formBuilder 表单
     * @param paramsMap 参数集
     * @param tags 标签 数组
     */
    public static void addParams(final Context context, x formBuilder, HashMap<String, String> paramsMap, String[] tags) {
    	addCommonParams(context,paramsMap);

    	Map<String, Object> params = new HashMap<String, Object>();
    	for(String k : paramsMap.keySet()){
    		String v = paramsMap.get(k);
    		params.put(k, v);
    	}
    	if(tags != null && tags.length > 0){
    		params.put("tag", tags);
    	}

        String body = new GsonBuilder().disableHtmlEscaping().setPrettyPrinting().create().toJson(params);
        String encrypt = AES.encrypt(ENCRYPT_KEY, body);

        formBuilder.a("encrypt", encrypt);
    }

    /**
     * <p>
     * 添加加密参数 提交文件
     * </p>
     * @param multipartBuilder 表单
     * @param paramsMap 参数集
     * @param file 文件
     * @param fileDesc 描述
     */
    public static void addParams(final Context context, af multipartBuilder, HashMap<String, String> paramsMap, final File file, String fileDesc) {
        addCommonParams(context, paramsMap);

    	String body = new GsonBuilder().disableHtmlEscaping().setPrettyPrinting().create().toJson(paramsMap);
        String encrypt = AES.encrypt(ENCRYPT_KEY, body);

        multipartBuilder.a(af.e);
        multipartBuilder.a("encrypt", encrypt);

        if(file != null && file.exists()){
            multipartBuilder.a(z.a("Content-Disposition", "form-data; name=\""+fileDesc+"\"; filename=\""+file.getName()+"\""), al.a(STREAM, file));
        }
    }

    /**
     * <p>
     * 添加加密参数 提交文件
     * </p>
     * @param multipartBuilder 表单
     * @param paramsMap 参数集
     * @param data 文件 的 字节数组
     * @param fileDesc 文件 描述
     */
    public static void addParams(final Context context, af multipartBuilder, HashMap<String, String> paramsMap, final byte[] data, String fileDesc) {
        addCommonParams(context, paramsMap);

        String body = new GsonBuilder().disableHtmlEscaping().setPrettyPrinting().create().toJson(paramsMap);
        String encrypt = AES.encrypt(ENCRYPT_KEY, body);

        multipartBuilder.a(af.e);
        multipartBuilder.a("encrypt", encrypt);
        if(data != null && data.length > 0){
            multipartBuilder.a(z.a("Content-Disposition", "form-data; name=\""+fileDesc+"\"; filename=\""+fileDesc+".jpg\""), al.a(STREAM, data));
        }


    }

    /**
     * <p>添加公共参数，无加密</p>
     * @param paramsMap 参数集
     */
    public static void addParams(final Context context, HashMap<String, String> paramsMap){
        if (paramsMap == null) {
			paramsMap = new HashMap<String, String>();
		}
        paramsMap.put("ysx_ua", AndroidUtils.getPhoneInfo());
        paramsMap.put("ysx_os","1");

        paramsMap.put("ysx_appid", PreferencesUtils.getString(context, "appId"));
        paramsMap.put("ysx_appkey", PreferencesUtils.getString(context, "appKey"));

        paramsMap.put("channel_key", PreferencesUtils.getString(context, "channelKey"));
        paramsMap.put("channel_id", PreferencesUtils.getString(context, "channelId"));

        paramsMap.put("ysx_version", "sdk_V1.0.21_1522");
    }

    /**
     * <p>解析泛型</p>
     * @param clazz 实体类
     * @param dec 是否 解密
     */
   public static<T extends Result> T fromResponse(ap response, Class<T> clazz,boolean dec) {
    	int responseCode = response.c();
    	LogUtils.d("test", "isSuccessful == "+response.d());
       if (!response.d()) {
            try {
                T instance = clazz.newInstance();
                instance.setResult_code(responseCode);
                return instance;
            } catch (InstantiationException e) {
                LogUtils.w("InstantiationException:"+LogUtils.getStackTraceString(e));
            } catch (IllegalAccessException e) {
            	LogUtils.w("IllegalAccessException:"+LogUtils.getStackTraceString(e));
            }
        } else {
            ar entity = response == null ? null : response.h();
            try {
                LogUtils.d("test", "body == "+entity.g());
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (entity != null) {
                InputStream in = null;
                try {
                    Gson gson = new Gson();
                    String ceHeader = response.b("Content-Encoding");
                    LogUtils.d("test", "ceHeader == "+ceHeader);
                    if(ceHeader != null && ceHeader.toLowerCase().equals("gzip")){
                    	in = new GZIPInputStream(null);
                    	return gson.fromJson(new InputStreamReader(in), clazz);
                    }else{
                        String rs = null;
                        if(dec){
                        	rs = DecString(entity.g());
                        }
                        LogUtils.d("test", "rs == "+rs);
                        return gson.fromJson(rs, clazz);
                    }
                } catch (IllegalStateException e) {
                	LogUtils.w("IllegalStateException:"+LogUtils.getStackTraceString(e));
                } catch (IOException e) {
                	LogUtils.w("IOException:"+LogUtils.getStackTraceString(e));
                } catch (JsonSyntaxException e) {
                    LogUtils.w("JsonSyntaxException:"+LogUtils.getStackTraceString(e));
                } finally {
                    if (entity != null) {
                        try {
                        	entity.close();
                        } catch (IOException e) {
                        	LogUtils.w("IOException:"+LogUtils.getStackTraceString(e));
                        }
                    }
                    if (in != null && in instanceof GZIPInputStream) {
                        try {
                            in.close();
                        } catch (IOException e) {
                        	LogUtils.w("IOException:"+LogUtils.getStackTraceString(e));
                        }
                    }
                }
            }
        }
        try {
            T instance = clazz.newInstance();
            instance.setResult_code(responseCode);
            return instance;
        } catch (InstantiationException e) {
            LogUtils.w("InstantiationException:"+LogUtils.getStackTraceString(e));
        } catch (IllegalAccessException e) {
        	LogUtils.w("IllegalAccessException:"+LogUtils.getStackTraceString(e));
        }
        return null;
    }

    /**
     * <p>解密</p>
     * @param rs1 响应内容
     */
    public static String DecString(String rs1){
        JSONObject jo1 = null;
        String result1 = null;
        if (!TextUtils.isEmpty(rs1)) {
            String rs;
            try {
                jo1 = new JSONObject(rs1);
                rs = jo1.getString(RESULT);
            } catch (JSONException e) {
                LogUtils.w(LogUtils.getStackTraceString(e));
                return rs1;
            }
            if(!TextUtils.isEmpty(rs)){
            	result1 = AES.decrypt(ENCRYPT_KEY, rs);
            }
            if(TextUtils.isEmpty(rs)){
            	result1 = rs1;
            }
        }
        return result1;
    }

    /**
     * <p>获取悬浮球状态</p>
     */
    public static int requestFloatViewFlag(Context context){
        int isSuccess = 0;

        String VERSION = "?ysx_api_version=2.0";
        String POST_URL = new StringBuilder().append(Constants.API_HOST).append("/v2_switchs/get_channel_switch").append(VERSION).toString();

        x formBuilder  = new x();

        HashMap<String, String> paramsMap = new HashMap<String, String>();
        try {
				paramsMap.put("appid", PreferencesUtils.getString(context, "appId"));
				paramsMap.put("channel_id", PreferencesUtils.getString(context, "channelId"));
	            addParams(context,formBuilder,paramsMap);
	            final al body = formBuilder.a();
	            final aj request = new aj.a_2().a(POST_URL).a(body).d();
	            ap response = execute(request);
	            if (response.c() == 200) {
	                // 读数据
	                String rs = response.h().g();
	                JSONObject jo1 = new JSONObject(rs);
	            	String result = jo1.getString(RESULT);
	                result = AES.decrypt(ENCRYPT_KEY, result);
                    JSONObject jo2 = new JSONObject(result);
                    if(jo2.getString(RESULT_CODE).equals("1")){
                    	isSuccess = Integer.parseInt(jo2.getString(RESULT_DATA));
                    }
	            }
		} catch (UnsupportedEncodingException e) {
        	LogUtils.w("Exception=\n"+LogUtils.getStackTraceString(e));
		} catch (ClientProtocolException e) {
			LogUtils.w("Exception=\n"+LogUtils.getStackTraceString(e));
		} catch (IOException e) {
			LogUtils.w("Exception=\n"+LogUtils.getStackTraceString(e));
		} catch (JSONException e) {
			LogUtils.w("Exception=\n"+LogUtils.getStackTraceString(e));
		}
        return isSuccess;
    }

    /**
     * 上报日志
     * @param contact 联系方式
     * @param memo 反馈意见
     * @param error 是否发送 错误日志
     * @return -2 没有错误日志或压缩文件不存在；否则为服务端返回的 result_code，失败时为 0
     */
    public static int sendErrorLogs(Context context,String contact,String memo,boolean error){
    	File f = null;
    	if(error){
    		if(FileUtils.checkErrorFiles()){
        		FileUtils.filterErrorFiles(0);
        		File errorFile = new File("/sdcard/ixsatro/.error/");

                f = FileUtils.zipFile("/sdcard/ixsatro/"
                        + DateUtil.getDateFormat(System.currentTimeMillis(), "yyyy-MM-dd_HHmmss") + "_error.zip", errorFile);
                if (!f.exists()) {
					return -2;
				}
        	}else{
        		return -2;//sd卡没有错误日志
        	}
    	}

        String VERSION = "?ysx_api_version=2.0";
        String POST_URL = new StringBuilder().append(Constants.API_HOST).append("/v2_user/save_user_error_file_log").append(VERSION).toString();

        af multipartBuilder = new af();

        HashMap<String, String> paramsMap = new HashMap<String, String>();
            User u = RecPlay.getAuthorizer().getUser();
            if (u == null) {return 0;}

            paramsMap.put("uid", ""+u.getUid());
	        paramsMap.put("contact", contact);
	        paramsMap.put("memo", memo);
	        addParams(context, multipartBuilder, paramsMap, f, null);
	        final al body = multipartBuilder.a();
	        final aj request = new aj.a_2().a(POST_URL).a(body).d();
	        int resultCode = 0;
	        try {
				ap response = execute(request);
				if (response.c() == 200) {
				        // 读数据
				        String rs = response.h().g();
				        JSONObject jo1 = new JSONObject(rs);
				    	String result = jo1.getString(RESULT);
				        result = AES.decrypt(ENCRYPT_KEY, result);
				        JSONObject jo2 = new JSONObject(result);
				        resultCode = Integer.parseInt(jo2.getString(RESULT_CODE));
				}
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}

		if (f != null && f.exists()) {
			f.delete();// 删除错误日志zip文件
		}

        return resultCode;
    }

}
