package com.mnt;

/** Stand-in for the Bat (mnt) SDK's ad listener. */
public interface IAdListener {
}
