package com.tormerel.comm.beans.ssc;

public class Type_Cleanup_Info {
}
