/*
 * Shows an exported picture, whose file URI comes in the launching intent, and lets the user
 * share, email, copy or save it. onCreate binds the views, reads the transparency flag and decodes
 * the picture into mExportBitmap. onResume decodes it again a second later. Every button goes
 * through onClick to one of three helpers, all reading the same two fields: sendPhoto and
 * sendEmail pass the URI on, and copyOrSavePhoto writes the bitmap as PNG or JPEG. The radio group
 * chooses the save format, and it starts on PNG.
 */
package com.pridaren.cutpastephotosprofree.export;

import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.switchmaterial.SwitchMaterial;
import com.pridaren.cutpastephotosprofree.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class ShareActivity extends AppCompatActivity implements View.OnClickListener {

    private SwitchMaterial removeWaterMark;
    private ImageView  imgClipboard ,imgTwitter, imgInstagram, imgFacebook, imgWhatsApp,
            imgEmail, imgMoreOptions,  imgSaveIpad,
            imgJpgImage, imgPngImage, imgArrowBack;

    private RadioGroup radioGroup;

    /**
     * File URI taken from the "Image_Uri" extra. Its path is used for decoding and for marking the
     * source file for deletion, and the URI itself goes as the stream in every share intent.
     */
    private Uri mExportImageUri = null;
    /**
     * The decoded picture, shown in both previews and compressed by the copy and save paths.
     */
    private Bitmap mExportBitmap = null;

    /**
     * Read from the "Transparent" extra, true when absent. It decides whether a JPEG save draws
     * from the preview view or from the bitmap.
     */
    private boolean isTransparent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);

        initViews();

        final StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());

        isTransparent = getIntent().getBooleanExtra("Transparent", true);
        loadExportImage();
    }

    /**
     * The extra must be present, or getPath throws. decodeFile returns null for a path it can't
     * decode, and both previews then show nothing.
     */
    private void loadExportImage() {
        mExportImageUri = getIntent().getParcelableExtra("Image_Uri");
        mExportBitmap = BitmapFactory.decodeFile(mExportImageUri.getPath());
        // The JPEG preview also serves as the drawing source when a transparent picture is saved
        // as JPEG.
        imgJpgImage.setImageBitmap(mExportBitmap);
        imgPngImage.setImageBitmap(mExportBitmap);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The URI, bitmap and previews, set in onCreate, are loaded again one second after each
        // resume.
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadExportImage();
            }
        }, 1000);
    }

    private void initViews() {
        imgSaveIpad = findViewById(R.id.imgSaveIpad);
        imgClipboard = findViewById(R.id.imgClipboard);
        imgEmail = findViewById(R.id.imgEmail);
        imgFacebook = findViewById(R.id.imgFacebook);
        imgInstagram = findViewById(R.id.imgInstagram);
        imgTwitter = findViewById(R.id.imgTwitter);
        imgWhatsApp = findViewById(R.id.imgWhatsApp);
        imgMoreOptions = findViewById(R.id.imgMoreOptions);
        imgJpgImage = findViewById(R.id.imgJpgImage);
        imgPngImage = findViewById(R.id.imgPngImage);
        radioGroup = findViewById(R.id.radioGroup);
        removeWaterMark = findViewById(R.id.removeWaterMark);
        imgArrowBack = findViewById(R.id.imgArrowBack);

        imgSaveIpad.setOnClickListener(this);
        imgClipboard.setOnClickListener(this);
        imgEmail.setOnClickListener(this);
        imgFacebook.setOnClickListener(this);
        imgInstagram.setOnClickListener(this);
        imgTwitter.setOnClickListener(this);
        imgWhatsApp.setOnClickListener(this);
        imgMoreOptions.setOnClickListener(this);
        imgArrowBack.setOnClickListener(this);
        // PNG is the format until the user picks the other button, so a save with no choice writes
        // a .png.
        radioGroup.check(R.id.radioPng);
    }

    @Override
    public void onClick(View v) {
        // The two copyOrSavePhoto tags pick its branch by string. The empty package name given for
        // more options makes sendPhoto open an unrestricted chooser.
        switch (v.getId()) {
            case R.id.imgArrowBack:
                finish();
                break;
            case R.id.imgClipboard:
                copyOrSavePhoto("msg Copy");
                break;
            case R.id.imgEmail:
                sendEmail();
                break;
            case R.id.imgFacebook:
                sendPhoto("com.facebook.katana");
                break;
            case R.id.imgInstagram:
                sendPhoto("com.instagram.android");
                break;
            case R.id.imgMoreOptions:
                sendPhoto("");
                break;
            case R.id.imgSaveIpad:
                copyOrSavePhoto("msg Save");
                break;
            case R.id.imgTwitter:
                sendPhoto("com.twitter.android");
                break;
            case R.id.imgWhatsApp:
                sendPhoto("com.whatsapp");
                break;
        }
    }

    protected void sendPhoto(String packageName) {
        Intent externalAppIntent = null;
        boolean appInstalled=false;

        if (!packageName.equals("")) {
            externalAppIntent = getPackageManager().getLaunchIntentForPackage(packageName);
            if (externalAppIntent != null){
                appInstalled=true;
            }
        }

        if (appInstalled){
            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("image/*");
            share.putExtra(Intent.EXTRA_STREAM, mExportImageUri);
            share.setPackage(packageName);
            share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            try {
                startActivity(Intent.createChooser(share, "Share Image..."));
            } catch (ActivityNotFoundException ex) {
                Toast.makeText(this, "There is no client installed.", Toast.LENGTH_SHORT).show();
            }
        }else if (!packageName.equals("")){
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setData(Uri.parse("market://details?id=" + packageName));
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException ex) {
                Toast.makeText(this, "There is no client installed.", Toast.LENGTH_SHORT).show();
            }
        }else if (packageName.equals("")){
            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("image/*");
            share.putExtra(Intent.EXTRA_STREAM, mExportImageUri);

            try {
                startActivity(Intent.createChooser(share, "Share Image..."));
            } catch (ActivityNotFoundException ex) {
                Toast.makeText(this, "There is no client installed.", Toast.LENGTH_SHORT).show();
            }
        }
    }

    protected void sendEmail() {
        String[] TO = {""};
        String[] CC = {""};
        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        emailIntent.setData(Uri.parse("mailto:"));
        emailIntent.setType("image/*");
        emailIntent.putExtra(Intent.EXTRA_EMAIL, TO);
        emailIntent.putExtra(Intent.EXTRA_CC, CC);
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "");
        emailIntent.putExtra(Intent.EXTRA_STREAM, mExportImageUri);

        emailIntent.setType("message/rfc822");
        try {
            startActivity(Intent.createChooser(emailIntent, "Send mail..."));
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(this, "There is no email client installed.", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * "msg Copy" copies to the clipboard. Any other tag saves into the external storage root, in
     * the format the radio group selects.
     */
    private void copyOrSavePhoto(String action) {
        if (action.equals("msg Copy")){
            ClipboardManager clipboard = (ClipboardManager) this.getSystemService(CLIPBOARD_SERVICE);
            ContentValues values = new ContentValues(2);
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
            // The media store takes no file path (_data) from apps, so the picture is written into
            // the new entry. The URI returned by insert is what the clip points to.
            Uri uri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            try (OutputStream out = getContentResolver().openOutputStream(uri)) {
                // PNG is lossless, so the quality value of 100 has no effect on the output.
                mExportBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            } catch (IOException e) {
                e.printStackTrace();
            }
            // newUri asks the resolver for the URI's MIME type, which here is the image/png set on
            // the entry.
            ClipData clip = ClipData.newUri(getContentResolver(), "Image", uri);

            clipboard.setPrimaryClip(clip);
            Toast.makeText(this, "Image Copied To Clip Board", Toast.LENGTH_LONG).show();
        } else {
            if (radioGroup.getCheckedRadioButtonId() == R.id.radioPng) {

                // The suffix is the current time in milliseconds, e.g. 1765958400000 gives
                // IMG_1765958400000.png.
                File picFile = new File(Environment.getExternalStorageDirectory()
                        + File.separator + "IMG_" + System.currentTimeMillis()
                        + ".png");
                try {
                    // createNewFile returns false without throwing if the name exists, and the
                    // stream below then overwrites that file.
                    picFile.createNewFile();
                    try (FileOutputStream fos = new FileOutputStream(picFile)) {
                        mExportBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);

                        fos.flush();
                    }

                    // deleteOnExit marks the source picture for removal only when the VM exits,
                    // not at once.
                    File oldPhoto = new File(mExportImageUri.getPath());
                    oldPhoto.deleteOnExit();

                } catch (IOException e) {
                    e.printStackTrace();
                    Toast.makeText(ShareActivity.this, "Save Failed", Toast.LENGTH_LONG).show();
                    // Returning here skips the success toast below.
                    return;
                }

            } else {

                File picFile = new File(Environment.getExternalStorageDirectory()
                        + File.separator + "IMG_" + System.currentTimeMillis()
                        + ".jpg");
                try {
                    picFile.createNewFile();
                    try (FileOutputStream fos = new FileOutputStream(picFile)) {
                        // JPEG has no alpha channel. A transparent picture is therefore taken from
                        // the view's drawing cache, which is what the preview renders, rather than
                        // from the raw bitmap.
                        if (isTransparent) {
                            imgJpgImage.buildDrawingCache();
                            imgJpgImage.getDrawingCache().compress(Bitmap.CompressFormat.JPEG, 100, fos);
                        } else {
                            mExportBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                        }

                        fos.flush();
                    }

                    File oldPhoto = new File(mExportImageUri.getPath());
                    oldPhoto.deleteOnExit();

                } catch (IOException e) {
                    e.printStackTrace();
                    Toast.makeText(ShareActivity.this, "Save Failed", Toast.LENGTH_LONG).show();
                    return;
                }
            }
            // Reached only when the chosen branch wrote its file without an IOException.
            Toast.makeText(ShareActivity.this, "Save Successful", Toast.LENGTH_LONG).show();
        }
    }

}
