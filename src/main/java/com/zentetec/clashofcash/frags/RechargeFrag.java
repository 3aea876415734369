/*
 * Lets the user ask for a cash payout: they enter an amount, pick a rating screenshot from the
 * gallery and send both as a multipart request, with two banner ads shown around the form. Picking
 * an image fills barcode_path and screenshot_bytes, and shows a preview in iv_screenshot.
 * Submitting first checks the amount and that the preview no longer shows the star drawable. It
 * then asks for confirmation and uploads, and onResponse turns the server reply into a dialog or a
 * toast. A click counter for both ads is kept in TinyDB, so it is shared and lasts across screens.
 */
package com.zentetec.clashofcash.frags;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.NativeExpressAdView;
import com.zentetec.clashofcash.R;
import com.zentetec.clashofcash.constants.AppConstants;
import com.zentetec.clashofcash.utility.TinyDB;
import com.zentetec.clashofcash.utility.Utility;
import com.zentetec.clashofcash.view.TextViewCustom;
import com.zentetec.clashofcash.ws.VolleyService;
import com.zentetec.clashofcash.ws.api.data.VolleyMultipartRequest;
import com.zentetec.clashofcash.ws.interfaces.VolleyResponseListener;
import com.zentetec.clashofcash.ws.models.PaytmReq;
import com.zentetec.clashofcash.ws.utils.AppHelper;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class RechargeFrag extends Fragment implements VolleyResponseListener, View.OnClickListener {
    private FrameLayout frame1, frame2;
    private RelativeLayout topAdRelative, bottomAdRelative;
    private NativeExpressAdView adView1, adView2;
    private ProgressBar scroll_PB;
    private EditText et_Amount;
    private ImageView iv_screenshot;
    private TextViewCustom txt_SubmitReq;
    private TextView txt_UploadBarcode, txt_HowToUse;
    /**
     * Request code for the gallery pick; onActivityResult ignores any result that does not carry
     * it.
     */
    private int RESULT_LOAD = 1;
    private final String UPLOAD_SUCCESS = "Upload Success!", UPLOAD_FAILED = "Upload Failed!",
        CONGRATS_MSG = "Congratulations! Your request has been accepted. Your payment will be transferred in next 72 hours.", DATA_VERIFY_MSG = "Are you sure about all the information you have provide is right?";
    private String REQ_DENIED_MSG = "We are unable to process your request right now. Please try again after some time.";
    /**
     * JPEG bytes of the picked image, built by make_byte_array_ready and sent as the "barcode"
     * part on submit; null until an image has been loaded.
     */
    private byte[] screenshot_bytes;
    private TinyDB tinyDB;
    /**
     * barcode_path holds the file path of the picked image; only its file name is used, as the
     * upload part's name.
     */
    private String HOW_TO_USE = "Note : Make sure that you have completed your KYC in Paytm because we can not transfer money to without KYC number in Paytm.\n\nRule 1 : Complete all tasks and then request for redeem.\n\nRule 2 : Give 5 star rating to our app and upload screenshot of it.\n\n", barcode_path = "";

    public RechargeFrag() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_recharge, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupControls(view);
    }

    private void setupControls(View rootView) {
        tinyDB = new TinyDB(getActivity());
        et_Amount = rootView.findViewById(R.id.et_Amount);
        scroll_PB = rootView.findViewById(R.id.scroll_PB);
        txt_SubmitReq = rootView.findViewById(R.id.txt_SubmitReq);
        txt_UploadBarcode = rootView.findViewById(R.id.txt_UploadBarcode);
        txt_HowToUse = rootView.findViewById(R.id.txt_HowToUse);
        topAdRelative = rootView.findViewById(R.id.topAdRelative);
        frame2 = rootView.findViewById(R.id.frame2);
        bottomAdRelative = rootView.findViewById(R.id.bottomAdRelative);
        frame1 = rootView.findViewById(R.id.frame1);
        iv_screenshot = rootView.findViewById(R.id.iv_screenshot);
        // Called after every view is looked up, since initGlobal attaches listeners and ad views
        // to them.
        initGlobal();
    }

    private void initGlobal() {
        // Removes any earlier "Rule 3" text before adding a new one. The original text has no
        // "Rule 3", so split returns it whole on the first call; if the view is created again on
        // the same instance, the old line is dropped rather than repeated.
        HOW_TO_USE = HOW_TO_USE.split("Rule 3")[0] + "Rule 3 : You can get paytm balance only in " + tinyDB.getString(AppConstants.ANDRO_USER_MOBILE) + " number.";
        scroll_PB.setVisibility(View.INVISIBLE);
        et_Amount.setOnClickListener(this);
        txt_SubmitReq.setOnClickListener(this);
        txt_HowToUse.setOnClickListener(this);
        txt_UploadBarcode.setOnClickListener(this);
        iv_screenshot.setOnClickListener(this);
        adView1 = new NativeExpressAdView(getActivity());
        adView2 = new NativeExpressAdView(getActivity());
        adView1.setAdSize(AdSize.BANNER);
        adView2.setAdSize(AdSize.BANNER);
        adView1.setAdUnitId(tinyDB.getString(AppConstants.BANNER_ID));
        adView2.setAdUnitId(tinyDB.getString(AppConstants.BANNER_ID));
        topAdRelative.addView(adView1);
        bottomAdRelative.addView(adView2);
        adView1.loadAd(new AdRequest.Builder().build());
        adView2.loadAd(new AdRequest.Builder().build());
        // Listeners are attached after loadAd has been called; the frames are also disabled here.
        setupAdsListeners();
    }

    private void setupAdsListeners() {
        adView1.setAdListener(new AdListener() {
            @Override  public void onAdLoaded() {
                // A loaded banner is disabled at once.
                adView1.setEnabled(false);
                super.onAdLoaded();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // A failed load asks for a new ad straight away, with no limit on retries.
                adView1.loadAd(new AdRequest.Builder().build());
                super.onAdFailedToLoad(errorCode);
            }

            @Override  public void onAdLeftApplication() {
                // Both banners step the same stored counter from 0 to 3 and then stop. Only the
                // step from 1 to 2 disables this banner's frame; at 3 or above nothing changes.
                int tap_rest = tinyDB.getInt(AppConstants.TAP_RESTRICTION);
                if (tap_rest == 0) {
                    tinyDB.putInt(AppConstants.TAP_RESTRICTION, 1);
                } else if (tap_rest == 1) {
                    tinyDB.putInt(AppConstants.TAP_RESTRICTION, 2);
                    frame1.setEnabled(false);
                } else if (tap_rest == 2) {
                    tinyDB.putInt(AppConstants.TAP_RESTRICTION, 3);
                }
                super.onAdLeftApplication();
            }

            @Override public void onAdOpened() {
                super.onAdOpened();
            }
        });

        adView2.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                adView2.setEnabled(false);
                super.onAdLoaded();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                adView2.loadAd(new AdRequest.Builder().build());
                super.onAdFailedToLoad(errorCode);
            }

            @Override
            public void onAdLeftApplication() {
                int tap_rest = tinyDB.getInt(AppConstants.TAP_RESTRICTION);
                if (tap_rest == 0) {
                    tinyDB.putInt(AppConstants.TAP_RESTRICTION, 1);
                } else if (tap_rest == 1) {
                    tinyDB.putInt(AppConstants.TAP_RESTRICTION, 2);
                    frame2.setEnabled(false);
                } else if (tap_rest == 2) {
                    tinyDB.putInt(AppConstants.TAP_RESTRICTION, 3);
                }
                super.onAdLeftApplication();
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }
        });
        // Both frames start disabled, with empty click listeners, so taps on them do nothing.
        frame1.setEnabled(false);
        frame1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        frame2.setEnabled(false);
        frame2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Tapping the preview image or the upload text both open the gallery.
            case R.id.iv_screenshot:
            case R.id.txt_UploadBarcode:
                loadImagefromGallery();
                break;
            case R.id.txt_HowToUse:
                // With no Yes button, the dialog only shows the rules and closes.
                showVerificationDialog(HOW_TO_USE, "ok", false);
                break;
            case R.id.txt_SubmitReq:
                setAllValidations();
                break;
        }
    }

    public void loadImagefromGallery() {
        Intent galleryIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(galleryIntent, RESULT_LOAD);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            // Only a successful pick from this fragment's request is handled; a cancelled pick
            // leaves the earlier image and bytes as they were.
            if (requestCode == RESULT_LOAD && resultCode == Activity.RESULT_OK && null != data) {

                Uri selectedImage = data.getData();
                // Turns the content URI into a file path through the media DATA column, because
                // the upload later needs a File for its name.
                String[] filePathColumn = {MediaStore.Images.Media.DATA};
                Cursor cursor = getActivity().getContentResolver().query(selectedImage, filePathColumn, null, null, null);
                cursor.moveToFirst();
                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                try {
                    barcode_path = cursor.getString(columnIndex);
                } finally {
                    // The cursor is closed in finally, even if reading the path fails.
                    cursor.close();
                }
                Bitmap bitmap = BitmapFactory.decodeFile(barcode_path);
                // The bytes are prepared before the preview is set. If decoding or conversion
                // throws, the preview keeps its old image and the toast below is shown.
                make_byte_array_ready(bitmap);
                iv_screenshot.setImageURI(selectedImage);
            }
        } catch (Exception e) {
            Utility.showToast(getActivity(), "Unable to load this image! Please try another.");
        }
    }

    private void setAllValidations() {
        // The preview counts as picked when its drawable state differs from the star drawable's.
        // For example, an amount of "50" with a picked image opens the confirm dialog. An empty
        // amount sets a field error, whatever the image shows. With an amount but still the star,
        // a toast asks for the screenshot.
        if (et_Amount.getText().toString().length() != 0 && iv_screenshot.getDrawable().getConstantState() != ContextCompat.getDrawable(getActivity(), R.drawable.star).getConstantState()) {
            showVerificationDialog(DATA_VERIFY_MSG, "No", true);
        } else if (et_Amount.getText().toString().length() == 0) {
            et_Amount.setError("Please Enter Amount");
        } else if (iv_screenshot.getDrawable().getConstantState() == ContextCompat.getDrawable(getActivity(), R.drawable.star).getConstantState()) {
            Utility.showToast(getActivity(), "Please Upload 5 Star Rating Screenshot!");
        }
    }

    /**
     * The negative button always appears, labelled with ButtonText. The dialog cannot be
     * cancelled, so the user must press a button.
     */
    private void showVerificationDialog(String message, String ButtonText, boolean withYesButton) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("");
        builder.setCancelable(false);
        builder.setMessage(message);
        builder.create();
        if (withYesButton) {
            // Only Yes submits: it shows the progress bar before starting the request, and
            // onResponse hides it again.
            builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    scroll_PB.setVisibility(View.VISIBLE);
                    callWStoSubmitBankReq();
                }
            });
        }
        builder.setNegativeButton(ButtonText, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();


            }
        });
        builder.show();

    }

    private void callWStoSubmitBankReq() {
        // Offline, nothing is sent and the progress bar shown by the Yes button is not hidden
        // here.
        if (Utility.isConnected(getActivity())) {
            File image_file = new File(barcode_path);
            // Request headers are built from the user and password values stored in TinyDB.
            HashMap<String, String> header = Utility.getHeaders(tinyDB.getString(AppConstants.HEADER_USER_DNC), tinyDB.getString(AppConstants.HEADER_PASS_DNC));
            HashMap<String, String> params = new HashMap<String, String>(); //Create key-value pairs
            Map<String, VolleyMultipartRequest.DataPart> byte_data = new HashMap<>();
            // The amount is sent as typed, without parsing; the validation only checks that it is
            // not empty.
            params.put("amount", et_Amount.getText().toString());
            params.put("mobile", tinyDB.getString(AppConstants.ANDRO_USER_MOBILE));
            params.put("user_id", tinyDB.getString(AppConstants.ANDRO_USER_ID));
            params.put("unique_id", tinyDB.getString(AppConstants.ANDRO_USER_UNIQUE_ID));
            // Uses the bytes from the last successful pick, labelled image/jpeg, under the name of
            // the picked file.
            byte_data.put("barcode", new VolleyMultipartRequest.DataPart(image_file.getName(), screenshot_bytes, "image/jpeg"));
            // This fragment is passed as the listener, so the reply reaches onResponse tagged with
            // the same URL.
            VolleyService.PostMethodForImageUploadWithHeader("https://backend.example/service/moneyreq/format/json", PaytmReq.class, header, params, this, byte_data);
        } else {
            Utility.showToast(getActivity(), "No internet connection! Please try again.");
        }
    }

    private void make_byte_array_ready(Bitmap bitmap) {
        // The bitmap is wrapped in a drawable because AppHelper turns a drawable, not a bitmap,
        // into bytes.
        Drawable drawable = new BitmapDrawable(getResources(), bitmap);
        screenshot_bytes = AppHelper.getFileDataFromDrawable(getActivity(), drawable);
    }

    @Override
    public void onResponse(Object response, String url, boolean isSuccess, VolleyError error) {
        // The progress bar is hidden first, so it clears whatever the reply.
        scroll_PB.setVisibility(View.INVISIBLE);
        // Replies are routed by the URL they were sent to; any other URL is ignored.
        switch (url) {
            case "https://backend.example/service/moneyreq/format/json":
                if (isSuccess) {
                    if (response instanceof PaytmReq) {
                        // Status "1" means the request was accepted; any other status shows the
                        // server's own message.
                        if (((PaytmReq) response).getStatus().equals("1")) {
                            showVerificationDialog(CONGRATS_MSG, "Ok", false);
                        } else {
                            // The server message replaces the default denial text for later use
                            // too.
                            REQ_DENIED_MSG = ((PaytmReq) response).getMessage();
                            showVerificationDialog(REQ_DENIED_MSG, "ok", false);
                        }
                    } else {
                        // A reply of an unexpected type, or a failed request, gives the same
                        // connection toast.
                        Utility.showToast(getActivity(), "No internet connection! Please try again.");
                    }
                } else {
                    Utility.showToast(getActivity(), "No internet connection! Please try again.");
                }
                break;
        }
    }
}
