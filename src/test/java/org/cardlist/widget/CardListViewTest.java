package org.cardlist.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.af.cardlist.core.CardItemStore;
import org.af.cardlist.core.CardModel;
import org.af.cardlist.core.CardViewHolder;
import org.af.cardlist.layout.GridLayoutWrapper;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CardListViewTest {

    static final List<String> events = new ArrayList<>();

    /** A card drawn from a framework layout. */
    public static class TitleCard extends CardModel {
        final String title;

        TitleCard(String title) {
            this.title = title;
        }

        @Override
        public Class<? extends CardRenderer> getHolderClass() {
            return TitleRenderer.class;
        }
    }

    /** A card whose renderer builds its own tall view. */
    public static class NoteCard extends CardModel {
        final String note;

        NoteCard(String note) {
            this.note = note;
        }

        @Override
        public Class<? extends CardRenderer> getHolderClass() {
            return NoteRenderer.class;
        }
    }

    public static class TitleRenderer extends CardRenderer<TitleCard> {
        TextView text;

        public TitleRenderer(Context context, CardSource source) {
            super(context, source);
        }

        @Override
        public int getLayoutId() {
            return android.R.layout.simple_list_item_1;
        }

        @Override
        public void onViewCreated(View view) {
            text = (TextView) view.findViewById(android.R.id.text1);
        }

        @Override
        public void bindCard(TitleCard model, int position) {
            text.setText(model.title);
        }

        @Override
        public void onCardShown(View view) {
            events.add("shown " + ((TextView) view.findViewById(android.R.id.text1)).getText());
        }
    }

    public static class NoteRenderer extends CardRenderer<NoteCard> {
        TextView view;

        public NoteRenderer(Context context, CardSource source) {
            super(context, source);
        }

        @Override
        public View createView(Context context) {
            view = new TextView(context);
            view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 200));
            return view;
        }

        @Override
        public void bindCard(NoteCard model, int position) {
            view.setText(model.note);
        }

        @Override
        public void onCardShown(View v) {
            events.add("shown " + view.getText());
        }

        @Override
        public void onViewAttached(View v) {
            events.add("attached " + view.getText());
        }

        @Override
        public void onCardRecycled(View v) {
            events.add("left " + view.getText());
        }

        @Override
        public void onCardAttached(View v) {
            events.add("recycled " + view.getText());
        }
    }

    private CardListView listView;
    private DefaultCardList cardList;

    @Before
    public void setUp() {
        events.clear();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        listView = new CardListView(activity, null);
        activity.setContentView(listView);
        cardList = new DefaultCardList(activity.getApplicationContext(), listView);
    }

    /** Adds cards the way the lock screen's card page does. */
    private void load(CardModel... cards) {
        CardItemStore store = cardList.delegate.itemStore;
        for (CardModel card : cards) {
            store.cards.add(card);
            store.adapter.notifyItemInserted(store.cards.size() - 1);
            List<Class<? extends CardRenderer>> classes = cardList.delegate.typeRegistry.cardClasses;
            if (!classes.contains(card.getHolderClass())) {
                classes.add(card.getHolderClass());
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private CardRenderer rendererAt(int child) {
        return ((CardViewHolder) listView.recyclerView.getChildViewHolder(
                listView.recyclerView.getChildAt(child))).card;
    }

    @Test
    public void showsTheCardsInOrderEachWithTheRendererOfItsType() {
        load(new TitleCard("weather"), new NoteCard("calendar"), new TitleCard("recent"));

        assertEquals(3, listView.recyclerView.getChildCount());
        assertTrue(rendererAt(0) instanceof TitleRenderer);
        assertTrue(rendererAt(1) instanceof NoteRenderer);
        assertEquals("weather", ((TitleRenderer) rendererAt(0)).text.getText().toString());
        assertEquals("calendar", ((NoteRenderer) rendererAt(1)).view.getText().toString());
        assertEquals("recent", ((TitleRenderer) rendererAt(2)).text.getText().toString());
        assertEquals("[attached calendar, shown weather, shown calendar, shown recent]",
                events.toString());

        assertEquals(2, cardList.delegate.findCards(TitleRenderer.class, false).size());
        assertEquals(1, cardList.delegate.findCards(NoteRenderer.class, true).size());
    }

    @Test
    public void scrollingReportsCardsAndTheButtonTakesTheListBackToTheTop() {
        NoteCard[] cards = new NoteCard[30];
        for (int i = 0; i < cards.length; i++) {
            cards[i] = new NoteCard("n" + i);
        }
        load(cards);
        View button = listView.findViewById(R.id.af_scroll_to_top_btn);
        assertEquals(View.GONE, button.getVisibility());
        assertFalse(events.contains("shown n10"));

        listView.recyclerView.scrollBy(0, 2000);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, button.getVisibility());
        assertTrue(events.contains("attached n10"));
        assertTrue(events.contains("shown n10"));
        assertTrue(events.contains("left n0"));
        assertTrue(events.contains("recycled n0"));

        assertTrue(button.performClick());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        LinearLayoutManager layout = (LinearLayoutManager) listView.recyclerView.getLayoutManager();
        assertEquals(0, layout.findFirstCompletelyVisibleItemPosition());
        assertEquals(View.GONE, button.getVisibility());
    }

    @Test
    public void aCardWhoseRendererIsNotRegisteredIsRefused() {
        CardItemStore store = cardList.delegate.itemStore;
        store.cards.add(new TitleCard("weather"));
        try {
            store.adapter.getItemViewType(0);
            fail();
        } catch (IllegalStateException expected) {
            assertTrue(expected.getMessage().contains(TitleRenderer.class.getName()));
        }
        cardList.delegate.typeRegistry.cardClasses.add(TitleRenderer.class);
        assertSame(TitleRenderer.class, cardList.delegate.getCardTypes().get(0));
        assertEquals(0, store.adapter.getItemViewType(0));
    }

    @Test
    public void inAGridAFullWidthCardTakesTheWholeRow() {
        CardItemStore store = cardList.delegate.itemStore;
        store.cards.add(new NoteCard("banner"));
        store.cards.add(new TitleCard("weather"));
        cardList.delegate.typeRegistry.fullWidthClasses.add(NoteRenderer.class);
        cardList.delegate.typeRegistry.cardClasses.add(TitleRenderer.class);
        GridLayoutManager grid = (GridLayoutManager) new GridLayoutWrapper(
                new GridLayoutManager(listView.getContext(), 3)).configureAdapter(store.adapter);
        assertEquals(3, grid.getSpanSizeLookup().getSpanSize(0));
        assertEquals(1, grid.getSpanSizeLookup().getSpanSize(1));
    }
}
