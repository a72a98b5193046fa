/*
 * Collects a new report and posts it to the server: a text of at least 10 characters, an optional
 * contact number and up to three pictures. Tapping a picture slot opens a dialog that reports
 * which slot was tapped and whether to pick from the album or use the camera. showPictureOrAlbum
 * stores that slot in mImageType, and a bitmap later given to setAddPictureView lands in that
 * slot. requestReportDo encodes every chosen bitmap as Base64 and sends it with the text. The
 * reply carries an actionType, which serviceJsonData hands to BuildTools.
 */
package com.bradevik.syj.fragment.infosecurityreport;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrono.library.fragment.BaseFragment;
import com.norrono.library.interfaces.EventListener;
import com.norrono.library.util.JsonConvertor;
import com.bradevik.syj.R;
import com.bradevik.syj.dialog.DialogTools;
import com.bradevik.syj.tool.BuildTools;
import com.bradevik.syj.tool.OkHttpUtil;
import com.bradevik.syj.tool.PictureTools;
import com.bradevik.syj.tool.Tools;

import java.util.HashMap;
import java.util.Map;

public class ReleaseReportFragment extends BaseFragment {
    private EditText mEditTextView;
    private TextView mWordNumberView;
    private EditText mContactEditView;
    private ImageView mAddPictureOneView;
    /**
     * Bitmaps kept for upload. A null slot sends no imageN field.
     */
    private Bitmap mOneBitmap;
    private ImageView mAddPictureTwoView;
    private Bitmap mTwoBitmap;
    private ImageView mAddPictureThreeView;
    private Bitmap mThreeBitmap;
    private TextView mSubmitButton;
    /**
     * The slot tag taken from the dialog's first argument. It must be set before a bitmap reaches
     * setAddPictureView, which reads it to choose the slot.
     */
    private String mImageType;

    /**
     * Inflates the layout and initializes it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        try {
            View rootView = inflater.inflate(getResourceId(), container, false);
            initial(rootView);
            return rootView;
        } catch (Exception e) {
            Tools.getInstance().printLog(e);
        }
        return null;
    }

    private void initial(View rootView) {
        try {
            //1.初始化控件
            initView(rootView);
            //2.初始化数据
            initData();
            //3.初始化事件事件
            initEvent();
        } catch (Exception e) {
            Tools.getInstance().printLog(e);
        }
    }

    @Override
    protected void initView(View rootView) {
        super.initView(rootView);
        mEditTextView = rootView.findViewById(R.id.id_editTextView);
        mWordNumberView = rootView.findViewById(R.id.id_wordNumberView);
        mContactEditView = rootView.findViewById(R.id.id_contactEditView);
        mAddPictureOneView = rootView.findViewById(R.id.id_addPictureOneView);
        mAddPictureTwoView = rootView.findViewById(R.id.id_addPictureTwoView);
        mAddPictureThreeView = rootView.findViewById(R.id.id_addPictureThreeView);
        mSubmitButton = rootView.findViewById(R.id.id_submitButton);
    }

    @Override
    protected void initData() {
        super.initData();
        try {
            // Sets up the submit button's click effect using the green_corner_bg drawable.
            Tools.getInstance().setClickAnimate(mSubmitButton, getActivity(), R.drawable.green_corner_bg);
        } catch (Exception e) {
            Tools.getInstance().printLog(e);
        }
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        try {
            // The fragment itself receives these clicks. onClick tells the three slots and the
            // submit button apart by view id.
            mAddPictureOneView.setOnClickListener(this);

            mAddPictureTwoView.setOnClickListener(this);

            mAddPictureThreeView.setOnClickListener(this);

            mSubmitButton.setOnClickListener(this);

            //实现文本监听
            mEditTextView.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    try {
                        // Counts the characters of the whole text, so "hello" shows 5/200. The
                        // count is only displayed, and nothing here cuts the text at 200.
                        int wordNumber = 0;
                        if (editable != null && editable.toString().length() > 0) {
                            wordNumber = editable.toString().length();
                        }
                        mWordNumberView.setText(wordNumber + "/200");
                    } catch (Exception e) {
                        Tools.getInstance().printLog(e);
                    }

                }
            });
        } catch (Exception e) {
            Tools.getInstance().printLog(e);
        }
    }

    protected int getResourceId() {
        return R.layout.fragment_release_report_view;
    }

    @Override
    public void onRequestSuccess(final String json) {
        super.onRequestSuccess(json);
        serviceJsonData(json);
    }

    @Override
    protected void serviceJsonData(String json) {
        super.serviceJsonData(json);
        try {
            if (!Tools.getInstance().isEmpty(json)) {
                Map<String, Object> jsonMap = JsonConvertor.getMap(json);

                // actionType is itself a JSON string inside the reply. It is therefore read as a
                // string and parsed a second time into the map that BuildTools receives.
                String actionType = Tools.getInstance().getString(jsonMap.get("actionType"));
                Map<String, Object> actionTypeMap = JsonConvertor.getMap(actionType);
                BuildTools.getInstance().eventFunction(getActivity(), actionTypeMap);

            }
        } catch (Exception e) {
            Tools.getInstance().printLog(e);
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        try {
            switch (view.getId()) {
                case R.id.id_addPictureOneView:
                    // Each slot passes its own tag to the dialog. The dialog's callback arguments
                    // then go to showPictureOrAlbum.
                    DialogTools.getInstance().showOpenPictureDialog(getActivity(), "one", new EventListener() {
                        @Override
                        public void listener(String... args) {
                            showPictureOrAlbum(args);
                        }
                    });
                    break;
                case R.id.id_addPictureTwoView:
                    DialogTools.getInstance().showOpenPictureDialog(getActivity(), "two", new EventListener() {
                        @Override
                        public void listener(String... args) {
                            showPictureOrAlbum(args);
                        }
                    });
                    break;
                case R.id.id_addPictureThreeView:
                    DialogTools.getInstance().showOpenPictureDialog(getActivity(), "three", new EventListener() {
                        @Override
                        public void listener(String... args) {
                            showPictureOrAlbum(args);
                        }
                    });
                    break;
                case R.id.id_submitButton:

                    requestReportDo();

                    break;
            }
        } catch (Exception e) {
            Tools.getInstance().printLog(e);
        }
    }

    private void showPictureOrAlbum(String... args) {
        try {
            // At least two arguments are needed: the slot tag first and the source choice second.
            // With fewer, nothing is stored and nothing opens.
            if (args != null && args.length > 1) {
                mImageType = args[0];
                // "change" opens the album, and any other second argument opens the camera.
                if (args[1].equals("change")) {
                    PictureTools.getInstance().showOpenAlbum(getActivity());
                } else {
                    PictureTools.getInstance().showPhotogragh(getActivity());
                }
            }
        } catch (Exception e) {
            Tools.getInstance().printLog(e);
        }
    }

    /**
     * Receives the picked image and reads mImageType to place it. A slot must therefore have been
     * chosen through showPictureOrAlbum first.
     */
    public void setAddPictureView(Bitmap bitmap) {
        try {
            // "one" and "two" choose their own slots, and any other value, null included, falls to
            // slot three. The new bitmap replaces any earlier one in that slot.
            if ("one".equals(mImageType)) {
                mAddPictureOneView.setImageBitmap(bitmap);
                mOneBitmap = bitmap;
            } else if ("two".equals(mImageType)) {
                mAddPictureTwoView.setImageBitmap(bitmap);
                mTwoBitmap = bitmap;
            } else {
                mAddPictureThreeView.setImageBitmap(bitmap);
                mThreeBitmap = bitmap;
            }
        } catch (Exception e) {
            Tools.getInstance().printLog(e);
        }
    }

    private void requestReportDo() {
        try {
            String editText = mEditTextView.getText().toString();
            // Texts shorter than 10 characters are refused with a toast and nothing is sent. For
            // example, 9 characters stop here and 10 pass.
            if (Tools.getInstance().isEmpty(editText) || editText.length() < 10) {
                Tools.getInstance().myToast(getActivity(), "反馈内容字数不足", true);
                return;
            }
            String phoneNumber = mContactEditView.getText().toString();
            Map<String, String> postMap = new HashMap<>();
            postMap.put("note", editText);
            // The phone field is left out entirely when the contact box is empty.
            if (!Tools.getInstance().isEmpty(phoneNumber)) {
                postMap.put("phone", phoneNumber);
            }
            // Each picked slot is sent under its own key, so picking only slot two sends image2
            // alone.
            if (mOneBitmap != null) {
                String bitmapBase = Tools.getInstance().bitmapToBase64(mOneBitmap);
                postMap.put("image1", bitmapBase);
            }
            if (mTwoBitmap != null) {
                String bitmapBase = Tools.getInstance().bitmapToBase64(mTwoBitmap);
                postMap.put("image2", bitmapBase);
            }
            if (mThreeBitmap != null) {
                String bitmapBase = Tools.getInstance().bitmapToBase64(mThreeBitmap);
                postMap.put("image3", bitmapBase);
            }
            postMap.put("platform", "2");
            // The whole form, Base64 images included, goes in one POST, with this fragment as the
            // callback.
            OkHttpUtil.getInstance().postHttp("https://report.example/api/book/addbook", postMap, this);
        } catch (Exception e) {
            Tools.getInstance().printLog(e);
        }
    }
}
