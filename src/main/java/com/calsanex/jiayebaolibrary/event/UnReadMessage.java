package com.calsanex.jiayebaolibrary.event;

/**
 * 有未读消息
 * 
 */
public class UnReadMessage {
}
