/*
 * Keeps a replaceable array of drawable resource ids, six by default, exposed through a getter and
 * setter.
 */
package com.evvilix.com.example.administrator.utils;

import com.evvilix.R;

public class GifMember {
    private int[] GifMembers=new int[]{
            R.drawable.shengdan,
            R.drawable.shengdanliwu,
            R.drawable.shengdanliwu2,
            R.drawable.shengdanshu1,
            R.drawable.shengdanshu2,
            R.drawable.shengdanshu3
    };

    public int[] getGifMembers() {
        return GifMembers;
    }

    /**
     * Stores the given array reference, so later changes to that array show through getGifMembers.
     */
    public void setGifMembers(int[] gifMembers) {
        GifMembers = gifMembers;
    }
}
