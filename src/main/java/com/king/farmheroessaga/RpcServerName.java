/*
 * Holds the RPC endpoint address as one public string constant.
 */
package com.king.farmheroessaga;

public class RpcServerName {
	public static final String mRpcServerName = "http://game-api.example/rpc/ClientApi";
}
