package com.tormerel.data.value;

/**
 * One pixel index, filled in through its holder (an out parameter of the host)
 */
public final class PixelPoint {

    /**
     * A one-element array for the host to write into; the value is 0 until written.
     */
    private final int[] holder = new int[1];

    public int[] getHolder() {
        return holder;
    }

    public int getValue() {
        return holder[0];
    }
}
