/*
 * Sends form and multipart POST requests through one shared OkHttp client and turns the replies
 * into result objects. Before a request is sent, its parameters are filled with device and app
 * identifiers read from preferences. They are then written to JSON by Gson and AES-encrypted with
 * ENCRYPT_KEY into a single "encrypt" field. Replies carry an encrypted JSON payload under
 * "result", which DecString or the request helpers decrypt. fromResponse maps an HTTP reply onto a
 * Result subclass and falls back to an empty instance that carries only the status code.
 * requestFloatViewFlag and sendErrorLogs run these steps end to end against AppConfig.apiHost.
 */
package com.ZaldaTo.common.utils;

import android.content.Context;
import android.text.TextUtils;

import com.ds.luyoutools.util.DateUtil;
import com.ds.luyoutools.util.FileUtils;
import com.ds.luyoutools.util.PreferencesUtils;
import com.zaldato.common.utils.AndroidUtils;
import com.zaldato.common.utils.LogUtils;
import com.ixsatro.common.utils.AesUtils;
import com.ixsatro.dashen.config.AppConfig;
import com.ZaldaTo.common.User;
import com.ZaldaTo.core.RecPlay;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.Headers;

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
    /**
     * The value is in seconds and is applied in the static block to the shared client's connect,
     * write and read timeouts.
     */
    private static final int DEFAULT_SOCKET_TIMEOUT = 120;
    private static final int DEFAULT_MAX_CONNECTIONS = 30;
    private static final int DEFAULT_SOCKET_BUFFER_SIZE = 8192;
    public static final int DEFAULT_TIMEOUT = 60;
    private static final int DEFAULT_HOST_CONNECTIONS = 10;
    private static final String RESULT = "result";

    /**
     * Both execute overloads send through this one client, so its timeouts and any cookie handler
     * set on it apply to every caller.
     */
    private static final OkHttpClient sOkHttpClient = new OkHttpClient();
    private static final String RESULT_CODE = "result_code";
    private static final String RESULT_DATA = "result_data";
    public final static MediaType PLAIN = MediaType.parse("text/plain; charset=UTF-8");
    /**
     * Content type given to the file or byte-array part added by the multipart addParams
     * overloads.
     */
    public final static MediaType STREAM = MediaType.parse("application/octet-stream");
    private final static int RETRY_COUNT = 3;

    /**
     * Created on the first call to execute(Request, Context) and reused afterwards; because it is
     * static, it lasts for the life of the process.
     */
    public static CookieManager mCookieManager;

    // The SDK posts to the app's API host (AppConfig.apiHost), so it takes that API's key setting.
    private static final String ENCRYPT_KEY = com.ixsatro.common.http.HttpManager.AES_KEY;

    static{
    	// 设置超时时间
        sOkHttpClient.setConnectTimeout(DEFAULT_SOCKET_TIMEOUT, TimeUnit.SECONDS);
        sOkHttpClient.setWriteTimeout(DEFAULT_SOCKET_TIMEOUT, TimeUnit.SECONDS);
        sOkHttpClient.setReadTimeout(DEFAULT_SOCKET_TIMEOUT, TimeUnit.SECONDS);
    }

    public static synchronized OkHttpClient getHttpClient() {
      return null;
    }

    /**
     * 执行请求
     */
    public static Response execute(final Request request) throws IOException {
        // The call is synchronous: it blocks the calling thread until the reply arrives or a
        // DEFAULT_SOCKET_TIMEOUT limit is reached, and the caller owns the returned body and must
        // close or read it.
        return sOkHttpClient.newCall(request).execute();
    }

    /**
     * 执行请求
     */
    public static Response execute(final Request request, Context context) throws IOException {
        // The cookie store is built only on the first call, so later calls reuse it whatever
        // context they pass.
        if(mCookieManager == null){
            mCookieManager = new CookieManager(new PersistentCookieStore(context), CookiePolicy.ACCEPT_ALL);
        }
        // The handler is installed on the shared client itself, so from then on it also covers
        // requests sent through the one-argument execute.
        sOkHttpClient.setCookieHandler(mCookieManager);
        return sOkHttpClient.newCall(request).execute();
    }

    /**
     * <p>统一添加公共参数</p>
     * @param multipartBuilder 表单
     */
    public static void addCommonParams(final Context context, final MultipartBuilder multipartBuilder) {
        // A null builder is ignored. This overload and the form overload add five fields but not
        // ysx_ua, ysx_os or ysx_version, which the map overload below adds.
        if (multipartBuilder != null) {
            multipartBuilder.addFormDataPart("udid", AndroidUtils.getAndroidId(context));
            multipartBuilder.addFormDataPart("app_id", PreferencesUtils.loadString(context, "appId"));
            multipartBuilder.addFormDataPart("app_key",PreferencesUtils.loadString(context, "appKey"));
            multipartBuilder.addFormDataPart("channel_id",PreferencesUtils.loadString(context, "channelId"));
            multipartBuilder.addFormDataPart("channel_key",PreferencesUtils.loadString(context, "channelKey"));
        }
    }
    /**
     * <p>统一添加公共参数</p>
     * @param formBuilder 表单
     */
    public static void addCommonParams(final Context context, final FormEncodingBuilder formBuilder) {
        if (formBuilder != null) {
            formBuilder.add("udid", AndroidUtils.getAndroidId(context));
            formBuilder.add("app_id", PreferencesUtils.loadString(context, "appId"));
            formBuilder.add("app_key",PreferencesUtils.loadString(context, "appKey"));
            formBuilder.add("channel_id",PreferencesUtils.loadString(context, "channelId"));
            formBuilder.add("channel_key",PreferencesUtils.loadString(context, "channelKey"));
        }
    }

    /**
     * <p>统一添加公共参数</p>
     * @param paramsMap 参数集
     */
    private static void addCommonParams(final Context context, final HashMap<String, String> paramsMap) {
        // Every encrypting addParams overload calls this. It writes into the caller's own map, so
        // entries already stored under these keys are overwritten.
        if (paramsMap != null) {
        	paramsMap.put("ysx_ua", AndroidUtils.getPhoneInfo());
        	paramsMap.put("ysx_os","1");
        	paramsMap.put("udid", AndroidUtils.getAndroidId(context));
        	paramsMap.put("app_id", PreferencesUtils.loadString(context, "appId"));
        	paramsMap.put("app_key", PreferencesUtils.loadString(context, "appKey"));
            paramsMap.put("channel_id", PreferencesUtils.loadString(context, "channelId"));
            paramsMap.put("channel_key", PreferencesUtils.loadString(context, "channelKey"));
            paramsMap.put("ysx_version", "sdk_V1.0.21_1522");
        }
    }

    /**
     * <p>添加加密参数</p>
     * @param formBuilder 表单
     * @param paramsMap 参数集
     */
    public static void addParams(final Context context, FormEncodingBuilder formBuilder, HashMap<String, String> paramsMap){
    	// The common parameters are merged into paramsMap first so that they end up inside the
    	// encrypted JSON rather than as separate form fields.
    	addCommonParams(context,paramsMap);

        // Pretty printing and the lack of HTML escaping fix the exact plaintext that is encrypted.
        // The server receives only the ciphertext, as the single "encrypt" field.
        String body = new GsonBuilder().disableHtmlEscaping().setPrettyPrinting().create().toJson(paramsMap);
        String encrypt = AesUtils.encrypt(ENCRYPT_KEY, body);

        formBuilder.add("encrypt", encrypt);
    }

    /**
     * <p>添加加密参数</p>
     * @param formBuilder 表单
     * @param paramsMap 参数集
     * @param tags 标签 数组
     */
    public static void addParams(final Context context, FormEncodingBuilder formBuilder, HashMap<String, String> paramsMap, String[] tags) {
    	addCommonParams(context,paramsMap);

    	// The strings are copied into an Object map so the tags array can sit beside them. Gson
    	// then writes it as a JSON array, e.g. tags {"a","b"} become "tag":["a","b"]. A null or
    	// empty array leaves the "tag" key out.
    	Map<String, Object> params = new HashMap<String, Object>();
    	for(String k : paramsMap.keySet()){
    		String v = paramsMap.get(k);
    		params.put(k, v);
    	}
    	if(tags != null && tags.length > 0){
    		params.put("tag", tags);
    	}

        String body = new GsonBuilder().disableHtmlEscaping().setPrettyPrinting().create().toJson(params);
        String encrypt = AesUtils.encrypt(ENCRYPT_KEY, body);

        formBuilder.add("encrypt", encrypt);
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
    public static void addParams(final Context context, MultipartBuilder multipartBuilder, HashMap<String, String> paramsMap, final File file, String fileDesc) {
        addCommonParams(context, paramsMap);

    	String body = new GsonBuilder().disableHtmlEscaping().setPrettyPrinting().create().toJson(paramsMap);
        String encrypt = AesUtils.encrypt(ENCRYPT_KEY, body);

        // FORM makes the body multipart/form-data, which the file part below needs.
        multipartBuilder.type(MultipartBuilder.FORM);
        multipartBuilder.addFormDataPart("encrypt", encrypt);

        // A missing file is skipped without error, so the request still carries the encrypted
        // fields.
        if(file != null && file.exists()){
            // The part header is built by hand: the part name is fileDesc, the filename is the
            // file's own name, and the content is sent as octet-stream.
            multipartBuilder.addPart(Headers.of("Content-Disposition", "form-data; name=\""+fileDesc+"\"; filename=\""+file.getName()+"\""), RequestBody.create(STREAM, file));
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
    public static void addParams(final Context context, MultipartBuilder multipartBuilder, HashMap<String, String> paramsMap, final byte[] data, String fileDesc) {
        addCommonParams(context, paramsMap);

        String body = new GsonBuilder().disableHtmlEscaping().setPrettyPrinting().create().toJson(paramsMap);
        String encrypt = AesUtils.encrypt(ENCRYPT_KEY, body);

        multipartBuilder.type(MultipartBuilder.FORM);
        multipartBuilder.addFormDataPart("encrypt", encrypt);
        // The filename is always fileDesc plus ".jpg", e.g. "avatar" becomes "avatar.jpg",
        // whatever the bytes hold.
        if(data != null && data.length > 0){
            multipartBuilder.addPart(Headers.of("Content-Disposition", "form-data; name=\""+fileDesc+"\"; filename=\""+fileDesc+".jpg\""), RequestBody.create(STREAM, data));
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

        // Unlike the encrypting path, app id and key go under ysx_appid and ysx_appkey, no udid is
        // added, and the values stay unencrypted for the caller to send.
        paramsMap.put("ysx_appid", PreferencesUtils.loadString(context, "appId"));
        paramsMap.put("ysx_appkey", PreferencesUtils.loadString(context, "appKey"));

        paramsMap.put("channel_key", PreferencesUtils.loadString(context, "channelKey"));
        paramsMap.put("channel_id", PreferencesUtils.loadString(context, "channelId"));

        paramsMap.put("ysx_version", "sdk_V1.0.21_1522");
    }

    /**
     * <p>解析泛型</p>
     * @param clazz 实体类
     * @param dec 是否 解密
     */
   public static<T extends Result> T fromResponse(Response response, Class<T> clazz,boolean dec) {
    	// The status code is read first so that every fallback instance below can carry it.
    	int responseCode = response.code();
    	LogUtils.d("test", "isSuccessful == "+response.isSuccessful());
       // For a non-2xx reply, the body is closed unread and an empty instance holding only
       // result_code is returned, e.g. a 500 reply gives result_code 500.
       if (!response.isSuccessful()) {
            try {
                response.body().close();
            } catch (IOException e) {
                LogUtils.w("IOException:"+LogUtils.getStackTraceString(e));
            }
            try {
                // This needs an accessible no-argument constructor. If that fails, the exception
                // is logged and control falls through to the second attempt below.
                T instance = clazz.newInstance();
                instance.setResult_code(responseCode);
                return instance;
            } catch (InstantiationException e) {
                LogUtils.w("InstantiationException:"+LogUtils.getStackTraceString(e));
            } catch (IllegalAccessException e) {
            	LogUtils.w("IllegalAccessException:"+LogUtils.getStackTraceString(e));
            }
        } else {
            ResponseBody entity = response == null ? null : response.body();
            try {
                LogUtils.d("test", "body == "+entity.contentLength());
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (entity != null) {
                InputStream in = null;
                try {
                    Gson gson = new Gson();
                    String ceHeader = response.header("Content-Encoding");
                    LogUtils.d("test", "ceHeader == "+ceHeader);
                    // In the gzip branch, the decompressed stream is parsed directly and
                    // decryption is skipped even when dec is true.
                    if(ceHeader != null && ceHeader.toLowerCase().equals("gzip")){
                    	in = new GZIPInputStream(entity.byteStream());
                    	return gson.fromJson(new InputStreamReader(in), clazz);
                    }else{
                        // Otherwise the whole body is read into a string, passed through DecString
                        // when dec is set, and then mapped by Gson.
                        String rs = entity.string();
                        if(dec){
                        	rs = DecString(rs);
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
                    // The finally block runs after either return and after any caught error, so
                    // the body and any gzip stream are always closed.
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
        // This is reached when the body is null or parsing threw. The caller gets an empty
        // instance with the HTTP code, e.g. 200, instead of parsed data.
        try {
            T instance = clazz.newInstance();
            instance.setResult_code(responseCode);
            return instance;
        } catch (InstantiationException e) {
            LogUtils.w("InstantiationException:"+LogUtils.getStackTraceString(e));
        } catch (IllegalAccessException e) {
        	LogUtils.w("IllegalAccessException:"+LogUtils.getStackTraceString(e));
        }
        // Null is returned only when the class cannot be created by reflection.
        return null;
    }

    /**
     * <p>解密</p>
     * @param content 响应内容
     */
    public static String DecString(String content){
        JSONObject json = null;
        String result = null;
        // Null or empty content gives null.
        if (!TextUtils.isEmpty(content)) {
            String rs;
            try {
                // Content that is not a JSON object, or that has no "result" key, is returned
                // unchanged.
                json = new JSONObject(content);
                rs = json.getString(RESULT);
            } catch (JSONException e) {
                LogUtils.w(LogUtils.getStackTraceString(e));
                return content;
            }
            // A non-empty "result" is decrypted with ENCRYPT_KEY. An empty one returns the
            // original content, e.g. {"result":""} comes back as it was.
            if(!TextUtils.isEmpty(rs)){
            	result = AesUtils.decrypt(ENCRYPT_KEY, rs);
            }
            if(TextUtils.isEmpty(rs)){
            	result = content;
            }
        }
        return result;
    }

    /**
     * <p>获取悬浮球状态</p>
     */
    public static int requestFloatViewFlag(Context context){
        // Stays 0 when the status is not 200, when a caught exception occurs, or when result_code
        // is not "1".
        int isSuccess = 0;

        // The API version goes in the query string, after the path.
        String VERSION = "?ysx_api_version=2.0";
        String POST_URL = new StringBuilder().append(AppConfig.apiHost).append("/v2_switchs/get_channel_switch").append(VERSION).toString();

        FormEncodingBuilder formBuilder  = new FormEncodingBuilder();

        HashMap<String, String> paramsMap = new HashMap<String, String>();
        try {
				// "appid" is sent here as well as the "app_id" that addCommonParams adds; both end
				// up inside the encrypted payload.
				paramsMap.put("appid", PreferencesUtils.loadString(context, "appId"));
				paramsMap.put("channel_id", PreferencesUtils.loadString(context, "channelId"));
	            addParams(context,formBuilder,paramsMap);
	            final RequestBody body = formBuilder.build();
	            final Request request = new Request.Builder().url(POST_URL).post(body).build();
	            // The one-argument execute is used, so cookies are sent only if the context
	            // overload has already installed a handler on the shared client.
	            Response response = execute(request);
	            if (response.code() == 200) {
	                // 读数据
	                String rs = response.body().string();
	                // The outer JSON holds the encrypted "result". The decrypted inner JSON holds
	                // result_code and result_data, e.g. {"result_code":"1","result_data":"1"}
	                // returns 1.
	                JSONObject jo1 = new JSONObject(rs);
	            	String result = jo1.getString(RESULT);
	                result = AesUtils.decrypt(ENCRYPT_KEY, result);
                    JSONObject jo2 = new JSONObject(result);
                    if(jo2.getString(RESULT_CODE).equals("1")){
                    	isSuccess = Integer.parseInt(jo2.getString(RESULT_DATA));
                    }
	            } else {
	                // The body is closed on non-200 replies so the connection is released.
	                response.body().close();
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
    	// When error is true, the logs are zipped and the zip is uploaded. When it is false, f
    	// stays null and only the feedback fields are sent.
    	if(error){
    		if(FileUtils.hasErrorLogs()){
        		FileUtils.deleteOldErrorLogs(0);
        		File errorFile = new File("/sdcard/ixsatro/.error/");

                // The archive is named from the current time formatted as yyyy-MM-dd_HHmmss,
                // followed by _error.zip.
                f = FileUtils.compressToZip("/sdcard/ixsatro/"
                        + DateUtil.formatTime(System.currentTimeMillis(), "yyyy-MM-dd_HHmmss") + "_error.zip", errorFile);
                if (!f.exists()) {
					return -2;
				}
        	}else{
        		// -2 marks "no logs to send", which keeps it apart from 0, the result for network
        		// or server failure.
        		return -2;//sd卡没有错误日志
        	}
    	}

        String VERSION = "?ysx_api_version=2.0";
        String POST_URL = new StringBuilder().append(AppConfig.apiHost).append("/v2_user/save_user_error_file_log").append(VERSION).toString();

        MultipartBuilder multipartBuilder = new MultipartBuilder();

        HashMap<String, String> paramsMap = new HashMap<String, String>();
            User u = RecPlay.getAuthorizer().getUser();
            // Without a logged-in user, the zip is deleted and 0 is returned before any request is
            // made.
            if (u == null) {if (f != null && f.exists()) {f.delete();} return 0;}

            paramsMap.put("uid", ""+u.getUid());
	        paramsMap.put("contact", contact);
	        paramsMap.put("memo", memo);
	        // Any zip travels as a file part next to the encrypted uid, contact and memo.
	        addParams(context, multipartBuilder, paramsMap, f, null);
	        final RequestBody body = multipartBuilder.build();
	        final Request request = new Request.Builder().url(POST_URL).post(body).build();
	        int resultCode = 0;
	        try {
				Response response = execute(request);
				// The result code comes from the decrypted inner JSON. It stays 0 on a non-200
				// reply or any caught exception.
				if (response.code() == 200) {
				        // 读数据
				        String rs = response.body().string();
				        JSONObject jo1 = new JSONObject(rs);
				    	String result = jo1.getString(RESULT);
				        result = AesUtils.decrypt(ENCRYPT_KEY, result);
				        JSONObject jo2 = new JSONObject(result);
				        resultCode = Integer.parseInt(jo2.getString(RESULT_CODE));
				} else {
				        response.body().close();
				}
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}

		// The zip is deleted after the attempt whatever the outcome, so each call builds a new
		// archive.
		if (f != null && f.exists()) {
			f.delete();// 删除错误日志zip文件
		}

        return resultCode;
    }

}
