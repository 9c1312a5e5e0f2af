/*
 * Fills a RecyclerView with video wallpaper cards and passes a tapped card's position to set_Video
 * on the hosting activity. The card count comes from a list of strings, and the card images come
 * from a drawable id array indexed by the same position. Display pixels are read once in the
 * constructor. Each holder sizes its card from them, and each bind sets the image and attaches the
 * click listener.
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

import jalvelio.borderlight.niyati.edgelighting.Niyati_Default_Video_Wallpaper;
import jalvelio.borderlight.niyati.edgelighting.R;

import java.util.ArrayList;

public class Niyati_Default_Video_Adapter extends RecyclerView.Adapter<Niyati_Default_Video_Adapter.MyViewHolder> {

    Context context;
    int[] frameArr;
    DisplayMetrics metrics;
    int screenheight, screenwidth;
    /**
     * Only the list's size is read. Because binding indexes frameArr with positions up to that
     * size, frameArr needs at least as many entries as this list.
     */
    ArrayList<String>arrlist;

    public Niyati_Default_Video_Adapter(Context context, int[] frameArr, ArrayList<String> arraylist) {
        this.context = context;
        this.frameArr = frameArr;
        this.arrlist=arraylist;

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

        // Clicking requires the context to be a Niyati_Default_Video_Wallpaper; any other context
        // makes the cast throw.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((Niyati_Default_Video_Wallpaper) context).set_Video(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return arrlist.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout relative_main;
        ImageView img_bg;

        public MyViewHolder(View itemView) {
            super(itemView);

            relative_main = (RelativeLayout) itemView.findViewById(R.id.relative_main);
            img_bg = (ImageView) itemView.findViewById(R.id.img_bg);

            RelativeLayout.LayoutParams relative_main_ = (RelativeLayout.LayoutParams) relative_main.getLayoutParams();
            // This uses the same 1080x1920 scaling as the background cards: on a 720x1280 screen
            // the card is 318 by 460 pixels after integer truncation.
            relative_main_.width = screenwidth * 478 / 1080;
            relative_main_.height = screenheight * 691 / 1920;
            relative_main_.addRule(RelativeLayout.CENTER_IN_PARENT);
            relative_main.setLayoutParams(relative_main_);

            RelativeLayout.LayoutParams img_bg_ = (RelativeLayout.LayoutParams) img_bg.getLayoutParams();
            // The image matches its container exactly, so it covers the whole card.
            img_bg_.width = screenwidth * 478 / 1080;
            img_bg_.height = screenheight * 691 / 1920;
            img_bg_.addRule(RelativeLayout.CENTER_IN_PARENT);
            img_bg.setLayoutParams(img_bg_);

        }
    }
}
