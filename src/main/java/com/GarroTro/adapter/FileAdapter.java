/*
 * Shows a list of files as rows, each with a name, a date and a size taken from three parallel
 * lists that share one index. onCreateViewHolder inflates a row layout, and FileViewHolder looks
 * up its four views once. onBindViewHolder fills those views for a position and routes a click on
 * the row container to the FileClickListener with that position. The row count comes from the
 * names list alone.
 */
package com.GarroTro.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.GarroTro.R;

import java.util.ArrayList;

public class FileAdapter extends RecyclerView.Adapter<FileAdapter.FileViewHolder> {
    /**
     * Defines the listener interface with a method passing the file item index.
     */
    // Interface for click events
    public interface FileClickListener {
        /**
         * Receives the adapter position of the tapped row, which is also the index into the three
         * lists.
         */
        void onFileClick(int index);
    }

    public class FileViewHolder
    extends RecyclerView.ViewHolder {
        TextView nameView;
        TextView dateView;
        TextView sizeView;
        RelativeLayout container;
        public FileViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.filename);
            dateView = itemView.findViewById(R.id.date);
            sizeView = itemView.findViewById(R.id.size);
            container = itemView.findViewById(R.id.layout1);
        }
    }

    /**
     * The constructor replaces these lists with its arguments. Entry i of each list describes the
     * same file, so dates and sizes must hold at least as many entries as names.
     */
    ArrayList fileNames = new ArrayList();
    ArrayList fileDates = new ArrayList();
    ArrayList fileSizes = new ArrayList();

    Context context;
    private static LayoutInflater inflater = null;
    private FileClickListener listener;

    public FileAdapter(Context context,
                       ArrayList fileNames,
                       ArrayList fileDates,
                       ArrayList fileSizes,
                       FileClickListener listener) {
        this.context = context;
        this.fileNames = fileNames;
        this.fileDates = fileDates;
        this.fileSizes = fileSizes;
        this.listener = listener;
    }

    @Override
    public FileViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        LayoutInflater inflater
                = LayoutInflater.from(parent.getContext());
        View view = inflater
                .inflate(R.layout.list_row,
                        parent,
                        false);

        return new FileViewHolder(view);
    }

    @Override
    public void onBindViewHolder(FileViewHolder holder, final int position){
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onFileClick(position);
                }
            }
        });

        // toString is applied to each entry, so the lists may hold any object, but a null entry
        // throws here.
        holder.nameView.setText(fileNames.get(position).toString());
        holder.dateView.setText(fileDates.get(position).toString());
        holder.sizeView.setText(fileSizes.get(position).toString());
    }

    @Override
    public int getItemCount() {
        return fileNames.size();
    }
}
