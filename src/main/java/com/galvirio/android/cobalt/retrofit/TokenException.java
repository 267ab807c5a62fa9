/*
 * Unchecked error for a 403 response, which triggers re-authentication retries.
 */
package com.galvirio.android.cobalt.retrofit;

class TokenException extends RuntimeException{
    public TokenException(){
        super("Token expired!");
    }
}
