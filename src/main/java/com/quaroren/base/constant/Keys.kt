/*
 * Holds an HTTP key and a public key text as read-only strings.
 */
package com.quaroren.base.constant

object Keys {
    val HTTP_KEY= "YOUR_HTTP_KEY"
    /**
     * The text is joined from four pieces, and every piece except the last ends in a newline.
     */
    val PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQC/aG1Rh2s1mCy8NAwFP1t8R+rD\n" +
            "4e1aJ4zAY3U8lE9bDFwa8tqEoyVy00wIWs2H36Up16Ls4jiaFul2XHojVtrqFpYO\n" +
            "D1c5okrV0IYnECPvZYeF2LDJi8vtWHLOXrRVxXeBDOlcZkoker1cc17F47SsU6jg\n" +
            "RuZbJDapyChSpIyNrQIDAQAB"
}
