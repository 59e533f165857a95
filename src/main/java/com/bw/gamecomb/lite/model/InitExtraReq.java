/*
 * Empty CommnReq subtype that InitRequest posts to fetch the init extra string.
 */
package com.bw.gamecomb.lite.model;

public class InitExtraReq extends CommnReq{
}
