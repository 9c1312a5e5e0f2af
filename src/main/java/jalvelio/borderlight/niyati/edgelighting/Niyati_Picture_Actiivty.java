/*
 * Lets the user pick a gallery image and crop it to the status bar's proportions. The result is
 * saved as a Base64 PNG under my_pic in the "Staus_Bar_Edge" preferences, and then
 * Niyati_StatusBar_Service is started. onCreate sets Func to 3, shows any saved picture and hides
 * the crop panel. The upload button opens a picker whose reply reaches onActivityResult. There the
 * Uri is turned into a file path, the image is decoded, rotated by its EXIF orientation and shown
 * in the crop panel. Crop fills croppedBitmap and the preview, and apply saves only once a crop
 * has been made during this activity's life.
 */
package jalvelio.borderlight.niyati.edgelighting;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.lyft.android.scissors.CropView;

import java.io.ByteArrayOutputStream;
import java.io.File;

public class Niyati_Picture_Actiivty extends AppCompatActivity {
    TextView tv_toolbar,tv_bright,tv_tran;
    ImageView img_back,img_main;
    RelativeLayout relative_main,relative_toolbar;
    boolean is_main_on=false;
    /**
     * Read in onCreate and later used as the height term of the crop frame's aspect ratio.
     */
    int st_height=0;
    ImageView btn_upload,btn_cancel,btn_crop,btn_apply,btn_brightness,btn_preview;
    Button btn_done,btn_reset;
    RelativeLayout relative_crop,relative_image;
    CropView cropView;
    /**
     * Null until the crop button is pressed; apply checks it before encoding and saving.
     */
    Bitmap croppedBitmap;
    Dialog d_trans;
    SeekBar seek_brght,seek_tran;
    float r_brght,r_trans;
    /**
     * Request code passed to the picker and matched in onActivityResult to recognise its reply.
     */
    public static final int PICK_IMAGE_REQUEST = 100;
    String pic_str;
    SharedPreferences pref;
    SharedPreferences.Editor prefEditor;
    int screenheight,screenwidth;


    DisplayMetrics metrics;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.niyati_activity_picture);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        metrics = getResources().getDisplayMetrics();
        screenheight = metrics.heightPixels;
        screenwidth = metrics.widthPixels;


        relative_toolbar=findViewById(R.id.relative_toolbar);
        tv_toolbar=findViewById(R.id.tv_toolbar);
        Typeface myfont= Typeface.createFromAsset(getAssets(),"fonts/font.otf");
        tv_toolbar.setTypeface(myfont);
        // This screen reads and writes the status-bar preferences: main_status, status_height,
        // Func and my_pic.
        pref=getSharedPreferences("Staus_Bar_Edge",MODE_PRIVATE);
        prefEditor=pref.edit();


        is_main_on=pref.getBoolean("main_status",false);
        st_height=pref.getInt("status_height",Niyati_Utill.getStausBarHeight(Niyati_Picture_Actiivty.this));
        if(is_main_on)
        {
            RelativeLayout.LayoutParams params_main_toolbar=(RelativeLayout.LayoutParams)relative_toolbar.getLayoutParams();
            params_main_toolbar.width=RelativeLayout.LayoutParams.MATCH_PARENT;
            params_main_toolbar.height=RelativeLayout.LayoutParams.WRAP_CONTENT;
            params_main_toolbar.setMargins(0,st_height,0,0);
            relative_toolbar.setLayoutParams(params_main_toolbar);
        }
        else
        {
            RelativeLayout.LayoutParams params_main_toolbar=(RelativeLayout.LayoutParams)relative_toolbar.getLayoutParams();
            params_main_toolbar.width=RelativeLayout.LayoutParams.MATCH_PARENT;
            params_main_toolbar.height=RelativeLayout.LayoutParams.WRAP_CONTENT;
            relative_toolbar.setLayoutParams(params_main_toolbar);
        }

        // Marks Func as 3 each time this screen is created; commit writes it synchronously.
        prefEditor.putInt("Func",3).commit();
        prefEditor.apply();

        // Null when no picture has been saved yet; decoded further down to fill the preview.
        String savedPic = pref.getString("my_pic", null);

        img_main=findViewById(R.id.img_main);

        img_back=findViewById(R.id.img_back);
        btn_upload=findViewById(R.id.btn_upload);
        btn_cancel=findViewById(R.id.btn_cancel);
        btn_apply=findViewById(R.id.btn_apply);
        btn_crop=findViewById(R.id.btn_crop);

        relative_image=findViewById(R.id.relative_image);
        relative_main=findViewById(R.id.relative_main);

        relative_crop=findViewById(R.id.relative_crop);
        cropView=findViewById(R.id.cropview);

        // Starts in view mode: the crop panel and its two buttons stay hidden until an image is
        // picked.
        relative_crop.setVisibility(View.GONE);
        btn_cancel.setVisibility(View.GONE);
        btn_crop.setVisibility(View.GONE);

        // The image area, crop panel and crop view are all sized to the full screen in pixels, not
        // to the space left under the toolbar.
        RelativeLayout.LayoutParams params_relaive_image=(RelativeLayout.LayoutParams)relative_image.getLayoutParams();

        params_relaive_image.width=screenwidth;
        params_relaive_image.height=screenheight;
        relative_image.setLayoutParams(params_relaive_image);

        RelativeLayout.LayoutParams params_layout_crop=(RelativeLayout.LayoutParams)relative_crop.getLayoutParams();
        params_layout_crop.width=screenwidth;
        params_layout_crop.height=screenheight;
        relative_crop.setLayoutParams(params_layout_crop);

        RelativeLayout.LayoutParams params_cropview=(RelativeLayout.LayoutParams)cropView.getLayoutParams();
        params_cropview.width=screenwidth;
        params_cropview.height=screenheight;
        cropView.setLayoutParams(params_cropview);


        LinearLayout.LayoutParams params_back=(LinearLayout.LayoutParams)img_back.getLayoutParams();
        params_back.width=screenwidth*90/1080;
        params_back.height=screenheight*90/1920;
        params_back.gravity=Gravity.CENTER;
        img_back.setLayoutParams(params_back);

        // btn_crop and btn_cancel receive the same params object as img_back, so all three share
        // the 90/1080 by 90/1920 size (90x90 px on a 1080x1920 screen), and a later change to that
        // object affects all of them.
        btn_crop.setLayoutParams(params_back);
        btn_cancel.setLayoutParams(params_back);

        // Upload is 581/1080 of the width, e.g. 387 px on a 720 px wide screen; apply below is
        // 271/1080.
        LinearLayout.LayoutParams params_upload=(LinearLayout.LayoutParams)btn_upload.getLayoutParams();
        params_upload.width=screenwidth*581/1080;
        params_upload.height=screenheight*92/1920;
        params_upload.gravity=Gravity.CENTER;
        btn_upload.setLayoutParams(params_upload);

        LinearLayout.LayoutParams params_apply=(LinearLayout.LayoutParams)btn_apply.getLayoutParams();
        params_apply.width=screenwidth*271/1080;
        params_apply.height=screenheight*91/1920;
        params_apply.gravity=Gravity.CENTER;
        btn_apply.setLayoutParams(params_apply);


        // Base64.decode throws on malformed text, and decodeBase64 returns null when the bytes are
        // not an image, which leaves the preview empty.
        if(savedPic!=null)
        {
            img_main.setImageBitmap(decodeBase64(savedPic));
        }
        else
        {
            img_main.setImageBitmap(null);
        }


        // Back opens Niyati_Selection_Activity as a new activity and finishes this one.
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent=new Intent(Niyati_Picture_Actiivty.this,Niyati_Selection_Activity.class);
                startActivity(intent);
                finish();
            }
        });

        // Leaves crop mode without cropping: img_main now shows the uncropped picked image set in
        // onActivityResult, while croppedBitmap keeps any earlier crop.
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                relative_crop.setVisibility(View.GONE);
                btn_cancel.setVisibility(View.GONE);
                btn_crop.setVisibility(View.GONE);

                img_main.setVisibility(View.VISIBLE);

            }
        });

        btn_crop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                relative_crop.setVisibility(View.GONE);
                btn_cancel.setVisibility(View.GONE);
                btn_crop.setVisibility(View.GONE);

                img_main.setVisibility(View.VISIBLE);
                // crop() returns the part of the image inside the viewport; it becomes both the
                // preview and the bitmap that apply will save.
                croppedBitmap=cropView.crop();
                img_main.setImageBitmap(croppedBitmap);
            }
        });

        btn_upload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent();
                i.setType("image/*");
                i.setAction(Intent.ACTION_PICK);
                // Pick an image from Gallery
                startActivityForResult(
                        Intent.createChooser(i, "Select Image"),
                        PICK_IMAGE_REQUEST);



            }
        });

        btn_apply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The picture is committed synchronously under my_pic, so the write has finished
                // before the service is started.
                if(croppedBitmap!=null)
                {
                    pic_str=BitmapToString(croppedBitmap);
                    prefEditor.putString("my_pic",BitmapToString(croppedBitmap)).commit();

                    Intent mainIntent=new Intent(Niyati_Picture_Actiivty.this,Niyati_StatusBar_Service.class);
                    // From API 26 a service started from the background must go through
                    // startForegroundService; older versions use startService.
                    if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.O)
                    {
                        startForegroundService(mainIntent);
                    }
                    else {

                        startService(mainIntent);
                    }
                }
                else
                {
                    // Without a crop there is nothing to save, so only a toast is shown.
                    Toast.makeText(Niyati_Picture_Actiivty.this,getResources().getString(R.string.crop_first), Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    @Override
    public void onActivityResult(int requestCode,
                                    int resultCode,
                                    Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // Acts only on this screen's picker request, and only when it succeeded and carried a
        // content Uri.
        if (requestCode == PICK_IMAGE_REQUEST
                && resultCode == Activity.RESULT_OK
                && data.getData() != null) {
            // Get the Uri of data
            Uri imageUri = data.getData();
            if (imageUri != null) {
                String real_path = null;

                // Catching Throwable means any failure while resolving the path, including an
                // Error, leaves real_path null, and the pick is then ignored.
                try {
                    real_path = Niyati_RealPathUtil.getRealPath(Niyati_Picture_Actiivty.this,imageUri);
                } catch (Throwable e) {
                    e.printStackTrace();
                }

                if (real_path != null) {
                    // The EXIF rotation is read from the file before decoding, because the decoded
                    // bitmap carries no orientation tag.
                    int rotate = getCameraPhotoOrientation(Niyati_Picture_Actiivty.this,real_path);

                    System.gc();

                    File file_img =new File(real_path);

                    // screenwidth is passed for both size arguments; a null result ends handling
                    // without showing the crop panel.
                    Bitmap myBitmap = Niyati_AdjustBitmap.decodeFile(file_img, screenwidth, screenwidth);

                    if (myBitmap != null) {

                        Bitmap b_rotated = rotate(myBitmap, rotate);


                        if (b_rotated != null) {

                            // The rotated image is set on img_main but hidden, and the crop panel
                            // shows it instead; cancel later reveals it as is.
                            img_main.setImageBitmap(b_rotated);
                            img_main.setVisibility(View.GONE);

                            relative_crop.setVisibility(View.VISIBLE);
                            btn_cancel.setVisibility(View.VISIBLE);
                            btn_crop.setVisibility(View.VISIBLE);
                            cropView.setImageBitmap(b_rotated);
                            // The crop frame takes the status bar's shape, e.g. 1080/63 = 17.14.
                            cropView.setViewportRatio((float) screenwidth / st_height);
                        }
                    }
                }
            }
        }
    }
    /**
     * Looks up the platform's status_bar_height dimen by name; when that id is 0 it falls back to
     * 24 dp from API 23 or 25 dp before, rounded up, e.g. 24 * 2.625 = 63.
     */
    private int getStausBarHeight()
    {

        Resources resources = getResources();
        int resourceId = resources.getIdentifier("status_bar_height",
                "dimen", "android");
        if (resourceId > 0) {
            return resources.getDimensionPixelSize(resourceId);
        }
        return (int) Math.ceil((Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? 24 : 25) * resources.getDisplayMetrics().density);

    }

    /**
     * Rotates with filtering; createBitmap sizes the result to the rotated bounds, so 90 or 270
     * swaps width and height, and an angle of 0 may hand back the input object.
     */
    public static Bitmap rotate(Bitmap in, int angle) {
        int w = in.getWidth();
        int h = in.getHeight();

        Matrix mat = new Matrix();
        mat.setRotate(angle);

        return Bitmap.createBitmap(in, 0, 0, w, h, mat, true);
    }

    /**
     * Only the three pure rotation tags map to an angle; normal, flipped, transposed or missing
     * tags give 0, and so does any failure while reading the file.
     */
    public int getCameraPhotoOrientation(Context context, String imagePath) {
        int rotate = 0;
        try {
            File imageFile = new File(imagePath);

            ExifInterface exif = new ExifInterface(
                    imageFile.getAbsolutePath());
            int orientation = exif.getAttributeInt(
                    ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);

            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotate = 270;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotate = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotate = 90;
                    break;
            }

            Log.i("RotateImage", "Exif orientation: " + orientation);
            Log.i("RotateImage", "Rotate value: " + rotate);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rotate;
    }

    //Base 64
    public static Bitmap decodeBase64(String input)
    {
        // Base64.DEFAULT is the flag BitmapToString uses, so strings written there decode here.
        byte[] decodedByte = Base64.decode(input, Base64.DEFAULT);
        // decodeByteArray returns null when the bytes do not form a decodable image.
        return BitmapFactory.decodeByteArray(decodedByte, 0, decodedByte.length);
    }

    /**
     * PNG is lossless, so the quality value 100 has no effect; Base64.DEFAULT wraps lines, which
     * decodeBase64 accepts, and the text is about 4/3 of the PNG size, e.g. 300 KB becomes about
     * 400 KB in preferences.
     */
    public static String BitmapToString(Bitmap bitmap)
    {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG,100,outputStream);
        byte[] bytes = outputStream.toByteArray();
        String encode = Base64.encodeToString(bytes,Base64.DEFAULT);
        return encode;
    }

    /**
     * Matches the back icon: after the default handling, Niyati_Selection_Activity is started.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent intent=new Intent(Niyati_Picture_Actiivty.this,Niyati_Selection_Activity.class);
        startActivity(intent);
        finish();
    }

}
