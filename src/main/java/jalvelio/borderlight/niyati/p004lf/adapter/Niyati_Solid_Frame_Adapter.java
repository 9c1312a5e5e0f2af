/*
 * Fills a RecyclerView with solid frame strips built from an array of drawable resource ids, and
 * passes a tapped strip's position to setSolid_Frame on the hosting activity. Display pixels are
 * read once in the constructor. Each holder scales its strip and inner image against a 1080x1920
 * reference without adding a centering rule. Each bind sets the drawable for its position and
 * attaches the click listener.
 */
package jalvelio.borderlight.niyati.p004lf.adapter;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import jalvelio.borderlight.niyati.edgelighting.Niyati_Original_Activity;
import jalvelio.borderlight.niyati.edgelighting.R;

public class Niyati_Solid_Frame_Adapter extends RecyclerView.Adapter<Niyati_Solid_Frame_Adapter.MyViewHolder> {

    Context context;
    int[] frameArr;
    DisplayMetrics metrics;
    int screenheight, screenwidth;

    public Niyati_Solid_Frame_Adapter(Context context, int[] frameArr) {
        this.context = context;
        this.frameArr = frameArr;

        metrics = this.context.getResources().getDisplayMetrics();
        screenheight = metrics.heightPixels;
        screenwidth = metrics.widthPixels;

    }

    @NonNull
    @Override
    public Niyati_Solid_Frame_Adapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(viewGroup.getContext());
        View view = layoutInflater.inflate(R.layout.niyati_card_solid_frame, viewGroup, false);

        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull Niyati_Solid_Frame_Adapter.MyViewHolder holder, final int position) {
        holder.img_frame.setImageResource(frameArr[position]);

        // The listener keeps the bound position, so the activity receives the adapter index of
        // the tapped strip.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            // The context must be a Niyati_Original_Activity, or this cast throws
            // ClassCastException on the first tap.
            @Override
            public void onClick(View view) {
                ((Niyati_Original_Activity) context).setSolid_Frame(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        // The array length sets the strip count, and each position indexes the same array when
        // binding.
        return frameArr.length;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout main;
        ImageView img_frame;

        public MyViewHolder(View itemView) {
            super(itemView);

            main = (RelativeLayout) itemView.findViewById(R.id.main);
            img_frame = (ImageView) itemView.findViewById(R.id.img_frame);

            RelativeLayout.LayoutParams main_ = (RelativeLayout.LayoutParams) main.getLayoutParams();
            // The container matches the gradient frame strips: 582 by 66 pixels on a 720x1280
            // screen.
            main_.width = screenwidth * 874 / 1080;
            main_.height=screenheight*100/1920;
            main.setLayoutParams(main_);


            RelativeLayout.LayoutParams img_frame_ = (RelativeLayout.LayoutParams) img_frame.getLayoutParams();
            img_frame_.width = screenwidth*825/1080;
            // This image is taller than the gradient frame image, at 1280*76/1920 = 50 pixels high
            // on that screen, and 550 pixels wide.
            img_frame_.height=screenheight*76/1920;
            img_frame.setLayoutParams(img_frame_);
        }
    }
}
