/*
 * Lists the HTTP verbs RequestBuilder supports; execute switches on them to decide whether a body
 * is built.
 */
package com.elritra.superadvise.data.util.okhttp;

enum Method {
    GET, POST, PUT
}
