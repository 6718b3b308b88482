package com.calsanex.jiayebaolibrary.event;

/**
 * 刷新好友列表
 * 
 */
public class RefreshFriends {
}
