/*
 * Two constants choose between the default player and the VOD player.
 */
package com.evmeto.sdk.player;

/**
 * 播放器类型，每种类型对应一个 DYMediaPlayer 实例
 */
public enum PlayerType {
    PLAYER_DEFAULT,
    PLAYER_VOD
}
