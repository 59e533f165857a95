/*
 * Pay-result upload response; it carries only the common code and message.
 */
package com.bw.gamecomb.lite.model;

public class SendResultResp extends CommnResp {
}
