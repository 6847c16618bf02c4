/* Stand-in for the unserved ICBC pay SDK: the answer when the result activity's intent carries no payment answer. */
package com.icbc.paysdk.model;

public class ReqErr {
}
