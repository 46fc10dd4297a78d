package com.fendator.laguaz.Net;

import com.renvinor.frame.net.BaseNetData;

/**
 * The result of one call to the music service, as NetSupport builds it: code 1 with the data, or
 * an error code with the server's message (getMsg).
 */
public class NetData extends BaseNetData {
}
