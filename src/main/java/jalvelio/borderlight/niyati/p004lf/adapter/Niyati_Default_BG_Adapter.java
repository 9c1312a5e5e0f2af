/*
 * Fills a RecyclerView with background image cards built from an array of drawable resource ids,
 * and passes a tapped card's position back to the hosting activity. The constructor reads the
 * display size once. Each new holder sizes its card from those pixel values. Each bind then sets
 * the image for its position and attaches the click listener.
 */
package jalvelio.borderlight.niyati.p004lf.adapter;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import jalvelio.borderlight.niyati.edgelighting.Niyati_Default_BG_Activity;
import jalvelio.borderlight.niyati.edgelighting.R;

public class Niyati_Default_BG_Adapter extends RecyclerView.Adapter<Niyati_Default_BG_Adapter.MyViewHolder> {

    Context context;
    /**
     * Drawable resource ids, one per card; the array length is the item count and each position
     * indexes it directly.
     */
    int[] frameArr;
    DisplayMetrics metrics;
    /**
     * Pixel sizes are read once in the constructor, and holders created later scale from these
     * stored values rather than from the live display.
     */
    int screenheight, screenwidth;

    public Niyati_Default_BG_Adapter(Context context, int[] frameArr) {
        this.context = context;
        this.frameArr = frameArr;

        metrics = this.context.getResources().getDisplayMetrics();
        screenheight = metrics.heightPixels;
        screenwidth = metrics.widthPixels;

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(viewGroup.getContext());
        View view = layoutInflater.inflate(R.layout.niyati_card_default_bg, viewGroup, false);

        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        holder.img_bg.setImageResource(frameArr[position]);

        // The listener keeps the bound position, so the activity receives the adapter index of
        // the tapped card.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            // The context passed to the constructor must be a Niyati_Default_BG_Activity, or this
            // cast throws ClassCastException on the first tap.
            @Override
            public void onClick(View view) {
                ((Niyati_Default_BG_Activity) context).Set_BG(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return frameArr.length;
    }

    /**
     * Inner, non-static class, so its constructor can read the adapter's screen size fields.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout relative_main;
        ImageView img_bg;

        public MyViewHolder(View itemView) {
            super(itemView);

            relative_main = (RelativeLayout) itemView.findViewById(R.id.relative_main);
            img_bg = (ImageView) itemView.findViewById(R.id.img_bg);

            RelativeLayout.LayoutParams relative_main_ = (RelativeLayout.LayoutParams) relative_main.getLayoutParams();
            // Sizes scale against a 1080x1920 reference. On a 720x1280 screen the card is
            // 720*478/1080 = 318 by 1280*691/1920 = 460 pixels, because integer division
            // truncates; multiplying before dividing keeps that precision.
            relative_main_.width = screenwidth * 478 / 1080;
            relative_main_.height = screenheight * 691 / 1920;
            relative_main_.addRule(RelativeLayout.CENTER_IN_PARENT);
            relative_main.setLayoutParams(relative_main_);

            RelativeLayout.LayoutParams img_bg_ = (RelativeLayout.LayoutParams) img_bg.getLayoutParams();
            // The image gets exactly its container's size, so it fills the card.
            img_bg_.width = screenwidth * 478 / 1080;
            img_bg_.height = screenheight * 691 / 1920;
            img_bg_.addRule(RelativeLayout.CENTER_IN_PARENT);
            img_bg.setLayoutParams(img_bg_);

        }
    }
}
