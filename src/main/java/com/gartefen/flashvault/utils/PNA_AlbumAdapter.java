/*
 * Feeds a RecyclerView with album tiles, each showing a name and a cover image taken from a list
 * of album models. The constructor keeps the caller's list itself, and onBindViewHolder reads it
 * by position. The holder passes taps on a tile to the listener set through
 * setOnAlbumClickListener, which has to be set before the first tap.
 */
package com.gartefen.flashvault.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.gartefen.flashvault.R;
import com.gartefen.flashvault.listener.PNA_OnAlbumClickListener;
import com.gartefen.flashvault.model.PNA_AlbumModel;

import java.util.ArrayList;

public class PNA_AlbumAdapter extends  RecyclerView.Adapter<PNA_AlbumAdapter.AlbumViewHolder>{
  /*DEFINING ZONE*/
  private Context context;
  
  private PNA_OnAlbumClickListener onAlbumClickListener;
  
  private ArrayList<PNA_AlbumModel> albumModelArrayList;
  
  
  /*CONSTRUCTOR ZONE*/
  public PNA_AlbumAdapter(Context context, ArrayList<PNA_AlbumModel> albumModelArrayList){
    this.context = context;
    this.albumModelArrayList = albumModelArrayList;
  }
  
  
  /*SETTER ZONE*/
  public void setOnAlbumClickListener(PNA_OnAlbumClickListener onAlbumClickListener) {
    this.onAlbumClickListener = onAlbumClickListener;
  }
  
  
  @NonNull
  @Override
  public AlbumViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    View view = LayoutInflater.from(parent.getContext())
        .inflate(R.layout.pna_rv_grid,parent,false);
    
    return new AlbumViewHolder(view);
  }
  
  @Override
  public void onBindViewHolder(@NonNull AlbumViewHolder holder, int position) {
    // Each tile is a square one third of the screen width, using integer division, so a
    // 1080-pixel-wide display gives 360 by 360 pixel tiles.
    int itemWidth = context.getResources().getDisplayMetrics().widthPixels/3;
    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(itemWidth,itemWidth);
    
    holder.itemView.setLayoutParams(layoutParams);
    
    holder.tvAlbumName.setText(albumModelArrayList.get(position).getAlbumName());
    // Prefixes the stored value with "file:", so it is expected to be a plain filesystem path;
    // disk caching is turned off, and the placeholder drawable shows until the image loads.
    Glide.with(context)
        .load("file:"+albumModelArrayList.get(position).getAlbumUri())
        .centerCrop()
        .diskCacheStrategy(DiskCacheStrategy.NONE)
        .placeholder(R.drawable.ic_launcher_background)
        .into(holder.ivImage);
  }
  
  
  @Override
  public int getItemCount() {
    return albumModelArrayList.size();
  }
  
  public class AlbumViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
    private ImageView ivImage;
    private TextView tvAlbumName;
    private ImageView ivSelect;
    
    public AlbumViewHolder(@NonNull View itemView) {
      super(itemView);
      
      ivImage = itemView.findViewById(R.id.iv_image);
      tvAlbumName = itemView.findViewById(R.id.tv_album_name);
      ivSelect = itemView.findViewById(R.id.iv_select);
      
      itemView.setOnClickListener(this);
    }
    
    @Override
    public void onClick(View v) {
      // Reports the tapped view and the holder's current adapter position, which can differ from
      // the position it was bound at once items shift.
      onAlbumClickListener.onAlbumClick(v,getAdapterPosition());
    }
  }
}
