/*
 * Exception built from a ServerInfo; its error code and message form the text, e.g. "Error
 * Code:5,Reason:busy".
 */
package com.sina.push.spns.exception;

import com.sina.push.spns.response.ServerInfo;

public class ServerErrorException extends SpnsException {

	public ServerErrorException(){
		
	}
	private ServerInfo response;
	public ServerErrorException(ServerInfo response){
		super("Error Code:"+response.getErrorCode()+",Reason:"+response.getErrorMessage());
		this.response = response;
	}

}
