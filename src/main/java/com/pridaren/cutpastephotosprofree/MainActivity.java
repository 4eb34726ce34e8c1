package com.pridaren.cutpastephotosprofree;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.pridaren.cutpastephotosprofree.settings.SettingsActivity;
import com.pridaren.cutphoto.CutImageActivity;
import com.pridaren.cutphoto.cenums.CutToolTypes;
import com.pridaren.cutphoto.utils.FileUtils;

import java.io.IOException;

/**
 * Start screen: pick a photo to cut, or open the settings.
 */
public class MainActivity extends AppCompatActivity {

    private static final int PICK_IMAGE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        findViewById(R.id.btnCutPhoto).setOnClickListener(v -> {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            startActivityForResult(intent, PICK_IMAGE);
        });
        findViewById(R.id.btnSettings).setOnClickListener(v ->
                startActivity(new Intent(this, SettingsActivity.class)));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PICK_IMAGE && resultCode == RESULT_OK && data != null && data.getData() != null) {
            try {
                // The cut screen writes over the file behind the uri it gets, so it gets a copy.
                Uri copyUri = FileUtils.createFileFromUri(data.getData(), this);
                startActivity(CutImageActivity.callingIntent(this, copyUri, "Main", CutToolTypes.CROP_SHAPE.toString()));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
