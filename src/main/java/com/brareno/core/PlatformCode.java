/*
 * Five platform codes; each constant's ordinal follows its declaration order.
 */
package com.brareno.core;

public enum PlatformCode {
	KAKAO, T_GAME_CENTER, DAUM, NAVER, BAND
}
