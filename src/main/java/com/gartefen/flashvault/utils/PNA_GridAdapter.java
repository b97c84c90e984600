/*
 * Shows a grid of square image tiles and tracks which tiles are checked, storing the checked flag
 * in each list model so it survives view recycling. The selection byte passed in decides whether
 * the grid starts in normal mode or in selection mode, and in normal mode a long press switches
 * selection on. The selectionModeActivated flag is a field of the adapter, not of each holder, so
 * once set it holds for every tile. Every tap ends in a call to the listener set through
 * setOnImageClickListener, and that call carries the current mode.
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
import com.gartefen.flashvault.activity.PNA_BaseActivity;
import com.gartefen.flashvault.listener.PNA_OnImageClickListener;
import com.gartefen.flashvault.model.PNA_GridModel;

import java.util.ArrayList;

public class PNA_GridAdapter extends RecyclerView.Adapter<PNA_GridAdapter.ImageViewHolder>{
  /*DEFINING ZONE*/
  private Context context;
  private ArrayList<PNA_GridModel> gridModelArrayList;
  private PNA_OnImageClickListener onImageClickListener;
  /**
   * Shared by all holders; in this class it is only ever set to true, never back to false.
   */
  private boolean selectionModeActivated;
  private byte selection;
  
  /*CONSTRUCTOR ZONE*/
  public PNA_GridAdapter(Context context, byte selection, ArrayList<PNA_GridModel> gridModelArrayList) {
    this.context = context;
    this.selection = selection;
    this.gridModelArrayList = gridModelArrayList;
  }
  
  /*SETTER ZONE*/
  public void setOnImageClickListener(PNA_OnImageClickListener onImageClickListener) {
    this.onImageClickListener = onImageClickListener;
  }
  
  @NonNull
  @Override
  public ImageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    
    View view = LayoutInflater.from(parent.getContext())
        .inflate(R.layout.pna_rv_grid, parent, false);
    return new ImageViewHolder(view);
  }
  
  @Override
  public void onBindViewHolder(@NonNull ImageViewHolder holder, int position) {
    
    // Same one-third-width square as the album grid: on a 720-pixel-wide screen each tile is 240
    // by 240 pixels.
    int itemWidth = context.getResources().getDisplayMetrics().widthPixels / 3;
    
    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(itemWidth, itemWidth);
    
    holder.itemView.setLayoutParams(layoutParams);
    
    
    Glide.with(context)
        .load(gridModelArrayList.get(position).getFilePath())
        .centerCrop()
        .diskCacheStrategy(DiskCacheStrategy.NONE)
        .placeholder(R.drawable.ic_launcher_background)
        .into(holder.ivImage);
    
    // Both branches are needed because holders are recycled, and a view last bound to a checked
    // item would otherwise keep its check mark.
    if(gridModelArrayList.get(position).isChecked()){
      holder.ivSelect.setVisibility(View.VISIBLE);
    }else{
      holder.ivSelect.setVisibility(View.GONE);
    }
  }
  
  
  @Override
  public int getItemCount() {
    return gridModelArrayList.size();
  }
  
  public class ImageViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener , View.OnLongClickListener{
    
    private ImageView ivImage;
    private TextView tvAlbumName;
    private ImageView ivSelect;
    
    public ImageViewHolder(@NonNull View itemView) {
      super(itemView);
      
      
      tvAlbumName = itemView.findViewById(R.id.tv_album_name);
      // The shared grid layout has a name label, hidden here because image tiles carry no name.
      tvAlbumName.setVisibility(View.GONE);
      ivImage = itemView.findViewById(R.id.iv_image);
      ivSelect = itemView.findViewById(R.id.iv_select);
      
      
      // SELECTION_SECURE starts in normal mode, where a long press enters selection. Any other
      // value starts with selection mode already on.
      if (selection == PNA_BaseActivity.SELECTION_SECURE) {
        ivImage.setOnLongClickListener(this);
      }else{
        selectionModeActivated = true;
      }
      // Both views get the same click handler, which tells them apart by view id.
      ivImage.setOnClickListener(this);
      ivSelect.setOnClickListener(this);
      
    }
    
    @Override
    public void onClick(View v) {
      // In selection mode, tapping the image only ever checks an item and tapping the check mark
      // only unchecks it; an already checked image stays checked when tapped again, and the
      // listener is called either way.
      if(selectionModeActivated) {
        if(v.getId()==ivImage.getId()) {
          int changedPosition = getAdapterPosition();
          
          if (!gridModelArrayList.get(changedPosition).isChecked()) {
            gridModelArrayList.get(changedPosition).setChecked(true);
            ivSelect.setVisibility(View.VISIBLE);
          }
          onImageClickListener.onImageClick(ivImage, getAdapterPosition(), selectionModeActivated);
        }if(v.getId()==ivSelect.getId()){
          int changedPosition = getAdapterPosition();
          
          if(gridModelArrayList.get(changedPosition).isChecked()){
            gridModelArrayList.get(changedPosition).setChecked(false);
            ivSelect.setVisibility(View.GONE);
          }
          onImageClickListener.onImageClick(ivSelect, getAdapterPosition(), selectionModeActivated);
        }
      }else{
        // In normal mode the listener always receives ivImage, even if the tap came from ivSelect,
        // and no checked flag changes.
        onImageClickListener.onImageClick(ivImage, getAdapterPosition(), selectionModeActivated);
      }
    }
    
    /**
     * Turns on selection mode, then replays the press as a click so the long-pressed image is
     * checked at once. The long-click listener is removed afterwards, so only the first long press
     * on this holder does this. The press is consumed, so lifting the finger clicks no second time.
     */
    @Override
    public boolean onLongClick(View v) {
      selectionModeActivated = true;
      ivImage.performClick();
      ivImage.setOnLongClickListener(null);
      return true;
    }
  }
}
