/*
 * Binds an array of service keys to tiles. Each key is looked up in VasServices.SERVICES for the
 * tile's name and icon, and a tap passes that service's name to VasServices.open with the tapped
 * view's context.
 */
package com.quavirex.payviceforagents.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavirex.payviceforagents.R;
import com.quavirex.payviceforagents.commons.Service;
import com.quavirex.payviceforagents.util.VasServices;

/** Tiles of one section of the service list; a tapped tile opens its service's screen. */
public class ServiceAdapter extends RecyclerView.Adapter<ServiceAdapter.Holder> {
    /**
     * Keys of VasServices.SERVICES in display order; the array's length is the item count.
     */
    private final String[] services;

    public ServiceAdapter(String[] services) {
        this.services = services;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_service, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        final Service service = VasServices.SERVICES.get(services[position]);
        holder.name.setText(service.name);
        holder.icon.setImageResource(service.image);
        // The listener is set on every bind because holders are recycled: it must capture the
        // service now bound, not one from an earlier position.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                VasServices.open(view.getContext(), service.name);
            }
        });
    }

    @Override
    public int getItemCount() {
        return services.length;
    }

    /**
     * Looks up the name and icon views once per inflated tile, so binding does no view searches.
     */
    static class Holder extends RecyclerView.ViewHolder {
        final TextView name;
        final ImageView icon;

        Holder(View view) {
            super(view);
            name = view.findViewById(R.id.serviceName);
            icon = view.findViewById(R.id.serviceIcon);
        }
    }
}
