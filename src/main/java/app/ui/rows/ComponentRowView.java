/*
 * Renders one purchasable component as a card: its title, its body, and a status area chosen from
 * the component's state. The constructor looks up the child views once. It wires the card and the
 * purchase button to the purchase listener and the consume button to the consume listener, while
 * the optional free-offer button handles its own click by opening a promotion link. bindComponent
 * first hides every status area. It then picks the area to show by checking, in order, whether the
 * component is present, whether free access applies, whether it is unlimited and whether price
 * details exist.
 */
package app.ui.rows;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import app.helpers.AppSettings;
import app.model.Component;
import app.viewholder.ViewHolder;

import org.ixvavel.android.R;

import pro.ProVersionManager;

public class ComponentRowView extends ViewHolder implements View.OnClickListener {

    /**
     * Read once from the development-mode setting. When true, a present component shows the
     * consume area; when false, it shows the purchased area.
     */
    private final boolean purchaseEnabled;

    private final View cardLayout;
    private final TextView titleView;
    private final TextView bodyView;
    private final View unlimitedLayout;
    private final View purchasedLayout;
    private final View purchaseLayout;
    private final TextView priceView;
    private final TextView purchaseButton;
    private final View russianImageView;
    private final View notSupportedLayout;
    private final View consumeLayout;
    private final View consumeButton;
    private final View getFreeLayout;
    private final View getFreeButton;

    public ComponentRowView(View itemView, View.OnClickListener purchaseListener, View.OnClickListener consumeListener) {
        super(itemView);
        this.purchaseEnabled = AppSettings.isDevelopmentMode(itemView.getContext());

        // setup view
        this.cardLayout = itemView.findViewById(R.id.component_card_layout);
        this.cardLayout.setOnClickListener(purchaseListener);
        this.titleView = itemView.findViewById(R.id.component_title);
        this.bodyView = itemView.findViewById(R.id.component_body);
        this.unlimitedLayout = itemView.findViewById(R.id.component_unlimited_layout);
        this.purchasedLayout = itemView.findViewById(R.id.component_is_purchased_layout);
        this.purchaseLayout = itemView.findViewById(R.id.component_purchase_layout);
        this.priceView = itemView.findViewById(R.id.component_purchase_price);
        this.purchaseButton = itemView.findViewById(R.id.component_purchase_button);
        this.purchaseButton.setOnClickListener(purchaseListener);
        this.russianImageView = itemView.findViewById(R.id.component_purchase_for_russian_image);
        this.consumeLayout = itemView.findViewById(R.id.component_consume_layout);
        this.consumeButton = itemView.findViewById(R.id.component_consume_button);
        this.consumeButton.setOnClickListener(consumeListener);
        this.notSupportedLayout = itemView.findViewById(R.id.component_not_supported_layout);

        // promotion
        if (AppSettings.isGetFreeButtonVisible(itemView.getContext())) {
            this.getFreeLayout = itemView.findViewById(R.id.component_get_free_layout);
            this.getFreeButton = itemView.findViewById(R.id.component_get_free_button);
        } else {
            this.getFreeLayout = null;
            this.getFreeButton = null;
        }
        if (this.getFreeButton != null) {
            this.getFreeButton.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        // get free
        if (v.getId() == R.id.component_get_free_button) {
            // Any failure, for example when no app can handle the intent, is only printed, so the
            // click then has no visible effect.
            try {
                String uri = getContext().getString(R.string.billing_promotion_uri);
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
                getContext().startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The reset below must run on every bind, because a recycled row still carries the visibility
     * set for a previous component.
     */
    public void bindComponent(Component component) {
        Log.d("ComponentRowView", "Component row view bind: " + component.toString());

        // component title and body
        this.titleView.setText(component.getContent().getTitle().getValue());
        this.bodyView.setText(component.getContent().getBody().getValue());

        // disable all
        this.unlimitedLayout.setVisibility(View.GONE);
        if (this.getFreeLayout != null) {
            this.getFreeLayout.setVisibility(View.GONE);
        }
        this.purchaseLayout.setVisibility(View.GONE);
        this.consumeLayout.setVisibility(View.GONE);
        this.notSupportedLayout.setVisibility(View.GONE);
        this.purchasedLayout.setVisibility(View.GONE);
        // The purchase button starts out visible, and only the free-access branch hides it again.
        this.purchaseButton.setVisibility(View.VISIBLE);

        View activeLayout;
        // The image is reset here as well, because the free-access branch may pick it as the
        // active view.
        this.russianImageView.setVisibility(View.GONE);

        // update purchase button
        switch (component.getComponentType().getValue()) {
            case 100: // purchase
                this.purchaseButton.setText(R.string.billing_button_purchase);
                break;

            case 200: // donation
                this.purchaseButton.setText(R.string.billing_button_donate);
                break;
        }

        // pick the widget layout
        if (component.isPresent()) {
            if (this.purchaseEnabled) {
                activeLayout = this.consumeLayout;
            } else {
                activeLayout = this.purchasedLayout;
            }
        } else
            // purchase option for Russian users
            if (ProVersionManager.hasRussianFreeAccess(getContext())) {
                activeLayout = this.russianImageView;
                this.purchaseLayout.setVisibility(View.VISIBLE);
                if (component.getDetails().hasValue()) {
                    this.priceView.setText(component.getDetails().getValue().getPrice());
                    this.priceView.setVisibility(View.VISIBLE);

                } else {
                    this.priceView.setVisibility(View.GONE);
                }
                // The purchase button is hidden here, so this branch shows a price with no button.
                this.purchaseButton.setVisibility(View.GONE);
            } else // if component is not purchased, pick purchase button
            {
                // An unlimited component that is not present is shown with the same purchased area
                // as a present one.
                if (component.isUnlimited()) {
                    activeLayout = this.purchasedLayout;
                } else {
                    if (component.getDetails().hasValue()) {
                        this.purchaseLayout.setVisibility(View.VISIBLE);
                        activeLayout = this.purchaseLayout;
                        this.priceView.setText(component.getDetails().getValue().getPrice());

                        // promotion - get for free
                        if (this.getFreeLayout != null && component.getComponentType().isHundred()) {
                            activeLayout = this.getFreeLayout;
                        }
                    } else {
                        // With no price details, isSupported decides between showing the
                        // not-supported area and showing nothing.
                        if (component.isSupported()) {
                            activeLayout = this.notSupportedLayout;
                        } else {
                            // Returns with every status area still hidden, so only the title and
                            // body are shown.
                            return;
                        }
                    }
                }
            }

        // make layout visible
        activeLayout.setVisibility(View.VISIBLE);
    }
}
