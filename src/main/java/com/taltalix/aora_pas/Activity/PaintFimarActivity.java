/*
 * Full-screen, landscape signature capture whose whole content is a SignatureView, with menu items
 * to exit, save or clear. Saving draws the view onto a bitmap (white behind it when it has no
 * background), scales it to 700x700, and round-trips it through JPEG at quality 50 and Base64. The
 * result goes to FormIndividualFragment.signatureBitmap before the activity finishes. The static
 * flag SignatureView.touched is reset in onCreate and decides how save, clear and Back treat the
 * pad. The view and the last encoded string are static, so getSignatureBitmap reads the view
 * created by the latest onCreate.
 */
package com.taltalix.aora_pas.Activity;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Base64;
import android.view.Menu;
import android.view.MenuItem;
import android.view.WindowManager;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.taltalix.aora_pas.R;
import com.taltalix.aora_pas.support.SignatureView;
import com.taltalix.aora_pas.forms.FormIndividualFragment;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class PaintFimarActivity extends AppCompatActivity {
    /**
     * Static and replaced on every onCreate, so the static helpers below always draw the newest
     * pad.
     */
    static SignatureView signatureView;
    /**
     * Base64 text of the last saved signature, set by getSignatureBitmap.
     */
    static String encodedImage;


    public static Bitmap decodeBase64Bitmap(String encodedImage) {
        // BitmapFactory returns null when the decoded bytes are not an image.
        byte[] decodedBytes = Base64.decode(encodedImage, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(decodedBytes, 0, decodedBytes.length);
    }



    public static String encodeBitmapBase64(Bitmap bitmap) {
        ByteArrayOutputStream byteArrayBitmapStream = new ByteArrayOutputStream();
        // JPEG at quality 50 is lossy; the DEFAULT flag wraps the Base64 output lines, and
        // decodeBase64Bitmap reads it back with the same flag.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 50, byteArrayBitmapStream);
        byte[] b = byteArrayBitmapStream.toByteArray();
        return Base64.encodeToString(b,  Base64.DEFAULT);
    }

    public static Bitmap getSignatureBitmap() {
        // Bitmap.createBitmap throws for a zero width or height, so this needs the view to have
        // been laid out.
        Bitmap bitmap = Bitmap.createBitmap(signatureView.getWidth(), signatureView.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Drawable drawableBackground = signatureView.getBackground();
        if (drawableBackground != null)
            drawableBackground.draw(canvas);
        else
            canvas.drawColor(Color.WHITE);
        signatureView.draw(canvas);

        // Both axes are scaled to 700 regardless of aspect ratio; a 1920x1080 pad is scaled by
        // about 0.36 horizontally and 0.65 vertically.
        Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, 700, 700, true);
        encodedImage = encodeBitmapBase64(scaledBitmap);
        // The returned bitmap is decoded from the compressed JPEG, so it matches encodedImage
        // exactly.
        return decodeBase64Bitmap(encodedImage);
    }

    void saveSignature(){
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        Date date=new Date();
        // Hours, minutes and seconds are not zero-padded, so 9:05:07 gives "957"; the random part
        // ranges from 1 to 1000000000.
        String fname = "Firma_"+sdf.format(date)+"_"+date.getHours()+
                String.valueOf(date.getMinutes())+String.valueOf(date.getSeconds())+"_"+
                (int) (Math.floor(Math.random() * 1000000000) + 1) + ".jpg";
        System.out.println("nombre imagen "+fname);
        // The signature reaches the form through a static field, not through an activity result.
        FormIndividualFragment.signatureBitmap=getSignatureBitmap();
        finish();
    }
    /**
     * "SI" saves and finishes; "NO" finishes without saving.
     */
    @SuppressLint("WrongConstant")
    public void confirmSave() {

        AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setTitle("Atención");
        alertDialog.setMessage("Desea guardar esta firma?");
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "SI",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        saveSignature();
                    }
                });

        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "NO",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        finish();
                    }
                });
        alertDialog.show();
    }

    /**
     * Clears the pad by starting a fresh instance, whose onCreate resets touched and builds a new
     * view, then finishing this one.
     */
    void restart(){
        Intent intent=new Intent(this, PaintFimarActivity.class);
        startActivity(intent);
        finish();
    }
    /**
     * Without any stroke, only a notice is shown; otherwise the save confirmation opens.
     */
    void checkSignedThenSave(){

        if (!SignatureView.touched) {
            AlertDialog alertDialog = new AlertDialog.Builder(this).create();
            alertDialog.setTitle("Atención");
            alertDialog.setMessage("No ha firmado");
            alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            alertDialog.show();
        } else {
            confirmSave();
        }
    }

    @Override
    public void onBackPressed() {
        // An unsigned pad asks whether to leave; a signed one goes to the save confirmation, whose
        // "NO" also leaves.
        if(!SignatureView.touched) {

            AlertDialog alertDialog = new AlertDialog.Builder(this).create();
            alertDialog.setTitle("Atención");
            alertDialog.setMessage("No ha firmado, desea salir?");
            alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "SI",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            finish();
                        }
                    });

            alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "NO",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            alertDialog.show();
        }
        else{
            confirmSave();
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // touched is static and would otherwise carry over from an earlier signature, so it is
        // reset before the new view exists.
        SignatureView.touched=false;
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Forcing landscape gives the pad its widest shape, which getSignatureBitmap then squeezes
        // into a square.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        setTitle("Firmar");
        signatureView = new SignatureView(this);
        setContentView(signatureView);
        signatureView.requestFocus();
    }
    @Override public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.firma, menu);
        return true;
    }
    /**
     * Returns true for every item, including ids not listed here.
     */
    @Override public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.salir:
                onBackPressed();
                break;
            case R.id.MenGuardarFirma:

                checkSignedThenSave();

                break;
            case R.id.MenLimpiarFirma:
                // Clearing an unsigned pad only shows a notice; a signed pad asks first, then
                // restarts the activity.
                if (!SignatureView.touched) {
                    AlertDialog alertDialog = new AlertDialog.Builder(this).create();
                    alertDialog.setTitle("Atención");
                    alertDialog.setMessage("No ha firmado");
                    alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                    alertDialog.show();
                } else {

                    AlertDialog alertDialog = new AlertDialog.Builder(this).create();
                    alertDialog.setTitle("Atención");
                    alertDialog.setMessage("Desea volver a firmar?");
                    alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "SI",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    restart();
                                }
                            });

                    alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "NO",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                    alertDialog.show();

                }


                break;
        }
        return true;
    }
    @Override
    protected void onStop() {
        super.onStop();
    }
}
