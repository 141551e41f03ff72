/*
 * Unchecked exception the interceptors throw when no network is available.
 */
package com.alroto.basenet;

/*
*描述:   无网络异常
*/

public class NetworkStateException extends RuntimeException{

    public NetworkStateException(String message){
        super(message);
    }
}
