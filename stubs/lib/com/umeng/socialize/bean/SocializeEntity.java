package com.umeng.socialize.bean;

/**
 * Stand-in for the UMeng social SDK's share record, handed to share listeners. The stand-in
 * share keeps no record, so it passes none.
 */
public class SocializeEntity {
}
