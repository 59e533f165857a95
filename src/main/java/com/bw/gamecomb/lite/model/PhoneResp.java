/*
 * Bind-phone response; it carries only the common code and message.
 */
package com.bw.gamecomb.lite.model;

public class PhoneResp extends CommnResp {
}
