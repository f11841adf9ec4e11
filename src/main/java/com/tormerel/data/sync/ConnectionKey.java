/*
 * Names matched exactly against connection property keys by getProperty.
 */
package com.tormerel.data.sync;

public enum ConnectionKey
{
  DATABASE, 
  PASSWORD;
}
