/*
 * Lists items as rows with an image, a name and a checkbox, reading them from a list of models
 * that the caller keeps. A tap on the row goes to the listener set through
 * setOnItemViewClickListener. A tap on the checkbox flips the item's checked flag in the model and
 * mirrors it on the box, without calling any listener.
 */
package com.gartefen.flashvault.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.gartefen.flashvault.R;
import com.gartefen.flashvault.activity.PNA_BaseActivity;
import com.gartefen.flashvault.listener.PNA_OnItemViewClickListener;
import com.gartefen.flashvault.model.PNA_LinearList;

import java.util.ArrayList;

public class PNA_LinearAdapter extends RecyclerView.Adapter<PNA_LinearAdapter.LinearViewHolder> {
  /*DEFINING ZONE*/
  private Context context;
  private ArrayList<PNA_LinearList> linearListArrayList;
  
  private PNA_OnItemViewClickListener onItemViewClickListener;
  
  
  /*CONSTRUCTOR ZONE*/
  public PNA_LinearAdapter(ArrayList<PNA_LinearList> linearListArrayList, Context context){
    this.linearListArrayList = linearListArrayList;
    this.context = context;
  }
  
  /*SETTER ZONE*/
  public void setOnItemViewClickListener(PNA_OnItemViewClickListener onItemViewClickListener) {
    this.onItemViewClickListener = onItemViewClickListener;
  }
  
  @NonNull
  @Override
  public LinearViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    
    View view = LayoutInflater.from(parent.getContext())
        .inflate(R.layout.pna_rv_linear,parent,false);
    
    return new LinearViewHolder(view);
  }
  
  
  
  @Override
  public void onBindViewHolder(@NonNull LinearViewHolder holder, int position) {
    // Sizes the row image through PNA_BaseActivity's shared helper on every bind, before its
    // drawable is set.
    PNA_BaseActivity.setLayoutOfView(context,holder.ivImage,129,120);
    
    holder.tvName.setText(linearListArrayList.get(position).getName());
    holder.ivImage.setImageDrawable(linearListArrayList.get(position).getImage());
    
    // Sets the box in both branches, because a recycled row would otherwise keep the previous
    // item's check state.
    if(linearListArrayList.get(position).isChecked()){
      holder.cbSelect.setChecked(true);
    }else{
      holder.cbSelect.setChecked(false);
    }
  }
  
  @Override
  public int getItemCount() {
    return linearListArrayList.size();
  }
  
  public class LinearViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    private ImageView ivImage;
    private TextView tvName;
    private CheckBox cbSelect;
    
    
    public LinearViewHolder(@NonNull View itemView) {
      super(itemView);
      
      ivImage = itemView.findViewById(R.id.iv_image);
      tvName = itemView.findViewById(R.id.tv_name);
      cbSelect = itemView.findViewById(R.id.cb_select);
      
      itemView.setOnClickListener(this);
      cbSelect.setOnClickListener(this);
    }
    
    @Override
    public void onClick(View v) {
      // Compares view references rather than ids, so a row tap and a checkbox tap each reach
      // exactly one branch.
      if(v==itemView) {
        onItemViewClickListener.onItemViewClick(itemView, getAdapterPosition());
      }
      if(v==cbSelect){
        int changedPosition = getAdapterPosition();
        
        // The CheckBox toggles itself before this runs; setting it explicitly from the flipped
        // model keeps box and model in step, so an unchecked item becomes checked in both.
        if(linearListArrayList.get(changedPosition).isChecked()){
          linearListArrayList.get(changedPosition).setChecked(false);
          cbSelect.setChecked(false);
        }else{
          linearListArrayList.get(changedPosition).setChecked(true);
          cbSelect.setChecked(true);
        }
      }
    }
  }
}
