package com.hx.tv.common.model;

/**
 * Three distinct int codes, 1 to 3, for player modes.
 */
public class PlayType {
  public static final int VIDEO_PLAYER_NORMAL=1; //一般的播放的
  public static final int VIDEO_PLAYER_TRY=2;// 如果是试看的播放的
    public static final int VIDEO_PLAYER_NOTPLAY=3;// 仅提供试看
}
