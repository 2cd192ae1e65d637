package com.ixsatro.common.http.rs;

import com.ixsatro.common.model.GetUplodSign;

/**
 * 获取上传授权签名 返回对象
 */
public class GetUploadSignResult extends Result<GetUplodSign> {
}
