/*
 * Shows the tools page: three rows in the inflated layout, each of which starts its own activity
 * when clicked.
 */
package com.bravito.evvilix.pages.main;

import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.evvilix.MaiMengActivity;
import com.evvilix.R;
import com.evvilix.ZhuangBiActivity;
import com.evvilix.com.example.administrator.activity.CutomActivity;
import com.bravito.evvilix.frame.AbsHandlerFragment;

public class ToolsFrag extends AbsHandlerFragment {
    View rootView;
    private LinearLayout ll_maimeng;
    private LinearLayout ll_zhuangbi;
    private LinearLayout ll_zidingyi;

    public ToolsFrag(Handler handler, String mTag) {
        super(handler, mTag);
    }

    /**
     * A public no-argument constructor lets the framework recreate this fragment on its own.
     */
    public ToolsFrag() {
    }

    @Override
    public View getView(LayoutInflater inflater, ViewGroup container) {
        // Views are looked up before init so the three row fields are set when listeners are
        // attached.
        rootView = View.inflate(getActivity(), R.layout.fragment_tools, null);
        ll_maimeng = (LinearLayout) rootView.findViewById(R.id.ll_maimeng);
        ll_zhuangbi = (LinearLayout) rootView.findViewById(R.id.ll_zhuangbi);
        ll_zidingyi = (LinearLayout) rootView.findViewById(R.id.ll_zidingyi);
        init();
        return rootView;
    }

    /**
     * Each row starts its activity through the host activity. No extras are passed and nothing is
     * awaited.
     */
    private void init() {
        ll_maimeng.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                getActivity().startActivity(new Intent(getActivity(), MaiMengActivity.class));
            }
        });
        ll_zhuangbi.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                getActivity().startActivity(new Intent(getActivity(), ZhuangBiActivity.class));
            }
        });
        ll_zidingyi.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                getActivity().startActivity(new Intent(getActivity(), CutomActivity.class));
            }
        });
    }

}
