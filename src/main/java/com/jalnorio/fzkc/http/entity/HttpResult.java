/*
 * Generic wrapper for the server's common reply, with the payload two levels down at
 * object.object; T is only filled when the parser is given the full parameterized type.
 */
package com.jalnorio.fzkc.http.entity;

/**
 * 服务器的统一应答 {"object":{"success","tips","object":T}}
 */
public class HttpResult<T> {

    private ResultObject<T> object;

    public ResultObject<T> getObject() {
        return object;
    }

    public static class ResultObject<T> {
        private T object;

        public T getObject() {
            return object;
        }
    }
}
