/*
 * Empty holder class; it declares no request types or members.
 */
package com.belrovik.framework.databases;

public class DBRequestDataTypes {

}
