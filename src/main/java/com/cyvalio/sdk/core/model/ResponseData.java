/*
 * Account answer: BaseResponse's code and message plus user, which LoginDialog reads only when
 * code is 0.
 */
package com.cyvalio.sdk.core.model;

import com.cyvalio.sdk.core.data.BaseResponse;

/**
 * An account answer of the channel server (login, password reset): the account it is about.
 */
public class ResponseData extends BaseResponse {
    public UserInfo2 user;
}
