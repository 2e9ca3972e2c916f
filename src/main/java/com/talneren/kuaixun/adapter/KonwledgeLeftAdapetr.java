/*
 * Lists subject names for the left column and highlights the chosen row. While curposition is -1
 * every row gets the twenty_white2 color. After a choice, only the matching row keeps that color
 * and the others turn transparent. reSort moves an entry to the top and selects it, and both
 * setPosition and reSort refresh the list at once.
 */
package com.talneren.kuaixun.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talneren.kuaixun.R;
import com.talneren.kuaixun.entity.KnowledgeEntity;

import java.util.List;

/**
 * 知识体系左边listview
 */
public class KonwledgeLeftAdapetr extends MyBaseAdapter<KnowledgeEntity.EntityBean.SubjectListBean> {

    /**
     * -1 means no row has been chosen yet, and in that state every row is highlighted.
     */
    private int curposition=-1;

    public void setPosition(int position){
        curposition=position;
        notifyDataSetChanged();
    }


    public KonwledgeLeftAdapetr(Context mContext, List<KnowledgeEntity.EntityBean.SubjectListBean> mData) {
        super(mContext, mData);
    }

    @Override
    public int getItemResource() {
        return R.layout.konwledge_listview_item;
    }

    @Override
    public View getItemView(int position, View convertView, ViewGroup parent,ViewHolder holder, Context mContext) {

        RelativeLayout layout = holder.getView(R.id.lay_know_item);
        TextView textView= holder.getView(R.id.text_konwledge_item);
        // The choice is checked on every bind because recycled rows keep their previous
        // background.
        if(curposition==-1) {
            layout.setBackgroundColor(ContextCompat.getColor(mContext, R.color.twenty_white2));
        }else if(position==curposition){
            layout.setBackgroundColor(ContextCompat.getColor(mContext,R.color.twenty_white2));
        }else{
            layout.setBackgroundColor(ContextCompat.getColor(mContext, R.color.transparent));
        }

        textView.setText(data.get(position).getSubjectName());

        return convertView;
    }

    /**
     * Moves the entry to the front: A,B,C with reSort(2) becomes C,A,B with C highlighted.
     * Position 0 changes nothing, not even the highlight.
     */
    public void reSort(int position){
        if(position!=0){
            KnowledgeEntity.EntityBean.SubjectListBean mBean = data.get(position);
            data.remove(position);
            data.add(0,mBean);
            curposition=0;
            notifyDataSetChanged();
        }
    }



}
