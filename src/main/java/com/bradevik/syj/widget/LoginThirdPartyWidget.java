/*
 * Shows a row of login choices and turns a tap into a login start. The QQ and WeChat entries each
 * construct a UMengLogin for their SHARE_MEDIA platform, and the phone entry opens
 * UserRegisterActivity. The phone entry can be hidden through the first LoginThirdPartyWidget
 * styleable attribute. The context is cast to Activity when a platform entry is tapped, so the
 * widget must be created from an Activity.
 */
package com.bradevik.syj.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.bradevik.syj.R;
import com.bradevik.syj.activites.UserRegisterActivity;
import com.bradevik.syj.tool.UMengLogin;
import com.umeng.socialize.bean.SHARE_MEDIA;

public class LoginThirdPartyWidget extends LinearLayout implements View.OnClickListener{
    private LinearLayout mLoginWeixin;
    private LinearLayout mLoginQq;
    private LinearLayout mLoginPhone;
    public LoginThirdPartyWidget(Context context) {
        this(context,null);
    }
    public LoginThirdPartyWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflating with attachToRoot true puts the layout's children inside this LinearLayout, so
        // the findViewById calls below can find them; they must come after this line.
        LayoutInflater.from(context).inflate(R.layout.login_thirdpary_widget, this, true);
        mLoginQq=(LinearLayout) findViewById(R.id.login_qq);
        mLoginWeixin=(LinearLayout) findViewById(R.id.login_weixin);
        mLoginPhone=(LinearLayout) findViewById(R.id.login_phone);
        mLoginWeixin.setOnClickListener(this);
        mLoginQq.setOnClickListener(this);
        mLoginPhone.setOnClickListener(this);
        TypedArray type = context.obtainStyledAttributes(attrs, R.styleable.LoginThirdPartyWidget);
        // Index 0 is the first attribute in the LoginThirdPartyWidget styleable; when it is
        // absent, the default false keeps the phone entry shown.
        if(type.getBoolean(0, false)){//是否隐藏手机号登录
            mLoginPhone.setVisibility(View.GONE);
        }
        // The TypedArray comes from a shared pool and must be handed back once it has been read.
        type.recycle();
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_qq://QQ登录
                // The new instance is not kept; constructing it with the host Activity and the
                // platform is the entire action.
                new UMengLogin((Activity)getContext(),SHARE_MEDIA.QQ);
                break;
            case R.id.login_weixin://微信登录
                new UMengLogin((Activity)getContext(),SHARE_MEDIA.WEIXIN);
                break;
            case R.id.login_phone://手机号登录
                Intent intent = new Intent(getContext(), UserRegisterActivity.class);
                // The register screen gets its title through the "register_title" extra.
                intent.putExtra("register_title", getResources().getString(R.string.loginRegisters));
                getContext().startActivity(intent);
                break;

            default:
                break;
        }
        
    }
    
}
