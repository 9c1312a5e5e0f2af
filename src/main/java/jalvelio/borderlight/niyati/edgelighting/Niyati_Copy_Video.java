/*
 * Copies the app's bundled raw resources onto external storage on a background thread, saving each
 * as an .mp4 file. The constructor sets up an app folder and a default-video subfolder under the
 * external storage root. doInBackground then runs listRaw, which lists R.raw by reflection,
 * resolves each resource id by name and hands it, with its index, to copyResources. copyResources
 * reads the target name from file_name at that index, so listRaw must fill that array first. Files
 * already present are left alone, and each newly written file is announced to the media scanner.
 */
package jalvelio.borderlight.niyati.edgelighting;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;

import org.apache.commons.io.IOUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;

public class Niyati_Copy_Video extends AsyncTask<Void, Void, Void> {
    Context context;
    File appFolder, default_video;
    String app_folder;
    /**
     * Static and rebuilt on every listRaw call, so it holds the ids resolved by the most recent
     * run.
     */
    public static int[] list;
    String file_name[];

    public Niyati_Copy_Video(Context context) {
        this.context = context;
        String storageRoot = String
                .valueOf(Environment.getExternalStorageDirectory());
        String folderName = this.context.getResources().getString(R.string.app_folder);
        appFolder = new File(storageRoot + "/" + folderName);
        if (!appFolder.exists()) {
            appFolder.mkdir();
        }
        default_video = new File(appFolder, this.context.getResources().getString(R.string.default_Video));
        if (!default_video.exists()) {
            default_video.mkdir();
        }
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    public Void doInBackground(Void... voids) {
        listRaw();
        return null;
    }

    @Override
    public void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);

    }

    // Copies every raw resource into the default video folder as an .mp4 file
    public void listRaw() {
        Field[] fields = R.raw.class.getFields();
        // Both arrays are sized to the field count, so the same index pairs a resource name with
        // its id.
        list = new int[fields.length];
        file_name = new String[fields.length];
        for (int count = 0; count < fields.length; count++) {
            file_name[count] = fields[count].getName();
            int soundId = context.getResources().getIdentifier(file_name[count],
                    "raw", context.getPackageName());
            list[count] = soundId;
            copyResources(list[count], count);
            Log.e("soundId" , ""+soundId );
        }
    }

    public void copyResources(int id, int index) {

        InputStream ins = context.getResources().openRawResource(id);
        // For example, a raw resource named intro becomes intro.mp4 in the default video folder.
        String targetName = file_name[index] + ".mp4";

        File targetFile = new File(default_video, targetName);
        if (!targetFile.exists()) {
            // Both streams are closed whether or not the copy succeeds.
            try (ins; FileOutputStream fos = new FileOutputStream(targetFile)) {

                byte[] buffer = new byte[1024];
                int read;
                while ((read = ins.read(buffer, 0, buffer.length)) != -1) {
                    fos.write(buffer, 0, read);
                }
                // Sent only after the copy loop ends, so the scanner sees the complete file.
                context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(targetFile)));
            } catch (FileNotFoundException e) {
                Log.e("Test", "Setup::copyResources - " + e.getMessage());
            } catch (IOException e) {
                Log.e("Test", "Setup::copyResources - " + e.getMessage());
                // A part-copied file would be skipped as present on later runs.
                targetFile.delete();
            }

        } else {
            // The try-with-resources block is skipped here, so the input stream is closed
            // explicitly.
            IOUtils.closeQuietly(ins);
        }
    }
}
