/*
 * Fills the content provider with a fixed set of news categories and news sources on a worker
 * thread, then opens MainActivity and closes the calling activity. doInBackground calls
 * seedSources. When ScreenUtils says seeding is due, seedSources bulk-inserts four category rows,
 * then 126 source rows, and finally records that seeding is done. The source rows come from four
 * builders that differ only in the categories number and the log tag. onPostExecute runs
 * afterwards on the main thread and navigates whether or not anything was inserted.
 */
package app.feeds;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

import com.giornaliitaliani.R;
import com.sybelix.activities.MainActivity;
import com.sybelix.database.DatabaseContract;

import utils.ScreenUtils;

import java.util.Vector;

/**
 * One-shot task: an AsyncTask instance can be executed only once, so each seeding attempt needs a
 * new FeedSeeder. The String result is always null and carries nothing.
 */
public class FeedSeeder extends AsyncTask<Void, Void, String> {
	/**
	 * Used on the worker thread for string resources and the content resolver, and on the main
	 * thread to start MainActivity and finish itself.
	 */
	private final Context context;

	/**
	 * The context must be an Activity, because onPostExecute casts it to Activity to call
	 * finish().
	 */
	public FeedSeeder(Context context) {
		this.context = context;
	}

	/**
	 * Builds every row in memory first, then writes each table with a single bulkInsert call, so
	 * there are two provider calls in all.
	 */
	private void seedSources()  {
		// Declared outside the check but filled only inside it, so it stays empty when seeding is
		// skipped.
		Vector<ContentValues> vector = new Vector<>();
		// Both inserts and the seeded mark depend on this check. When it returns false, the method
		// does nothing.
		if (ScreenUtils.shouldSeedDatabase(context)) {
			// Kept apart from the source rows because categories go to a different URI.
			Vector<ContentValues> categories = new Vector<>();
			// getString resolves against the resource configuration active when the task runs, so
			// the stored category names follow the device locale at seeding time.
			categories.add(buildCategory(context.getString(R.string.cat_general)));
			categories.add(buildCategory(context.getString(R.string.cat_sports)));
			categories.add(buildCategory(context.getString(R.string.cat_magazines)));
			categories.add(buildCategory(context.getString(R.string.cat_international)));
			// Sized to exactly 4, so toArray fills this array in place instead of allocating a new
			// one.
			ContentValues[] categoryValues = new ContentValues[categories.size()];
			categories.toArray(categoryValues);
			// Categories are inserted before any source, in the order general, sports, magazines,
			// international. The source builders write 1, 2, 3 and 4 into the categories column in
			// that same order.
			context.getContentResolver().bulkInsert(DatabaseContract.CategoriesColumns.CONTENT_URI, categoryValues);
			// The 66 calls from here through the http-only entries all use buildGeneralSource, so
			// each row gets categories=1. The list order is exactly the order handed to
			// bulkInsert.
			vector.add(buildGeneralSource("La Repubblica", "https://www.repubblica.it/", "repubblica"));
			vector.add(buildGeneralSource("Corriere della Sera", "https://www.corriere.it/", "corriere"));
			vector.add(buildGeneralSource("Il Messaggero", "https://www.ilmessaggero.it/", "ilmessaggero"));
			vector.add(buildGeneralSource("IL Fatto Quotidiano", "https://www.ilfattoquotidiano.it/", "ilfattoquotidiano"));
			vector.add(buildGeneralSource("Il Giornale", "https://www.ilgiornale.it/", "ilgiornale"));
			vector.add(buildGeneralSource("Ansa", "https://www.ansa.it/", "ansa"));
			vector.add(buildGeneralSource("ADN kronos", "https://www.adnkronos.com/", "adnkronos"));
			vector.add(buildGeneralSource("La Stampa", "https://www.lastampa.it/", "lastampa"));
			vector.add(buildGeneralSource("Il Sole 24 ore", "https://www.ilsole24ore.com/", "ilsole24ore"));
			vector.add(buildGeneralSource("Panorama", "https://www.panorama.it", "panorama"));
			vector.add(buildGeneralSource("Metro news", "https://www.metronews.it/", "metronews"));
			vector.add(buildGeneralSource("Il Tirreno", "https://iltirreno.gelocal.it/", "iltirreno"));
			vector.add(buildGeneralSource("Il Gazzettino", "https://www.ilgazzettino.it/", "ilgazzettino"));
			vector.add(buildGeneralSource("Leggo", "https://www.leggo.it/", "leggo"));
			vector.add(buildGeneralSource("La Nazione", "https://www.lanazione.it/", "lanazione"));
			vector.add(buildGeneralSource("Eco di Bergamo", "https://www.ecodibergamo.it/", "ecodibergamo"));
			vector.add(buildGeneralSource("Libero Quotidiano", "https://www.liberoquotidiano.it/", "liberoquotidiano"));
			vector.add(buildGeneralSource("Milano Finanza", "https://www.milanofinanza.it/", "milanofinanza"));
			vector.add(buildGeneralSource("Wallstreet Italia", "https://www.wallstreetitalia.com/", "wallstreetitalia"));
			vector.add(buildGeneralSource("Avvenire", "https://www.avvenire.it/", "avvenire"));
			vector.add(buildGeneralSource("Famiglia Cristiana", "https://www.famigliacristiana.it/", "famigliacristiana"));
			vector.add(buildGeneralSource("Il Giorno", "https://www.ilgiorno.it/", "ilgiorno"));
			vector.add(buildGeneralSource("Il Resto del Carlino", "https://www.ilrestodelcarlino.it/", "ilrestodelcarlino"));
			vector.add(buildGeneralSource("Il Mattino", "https://www.ilmattino.it/", "ilmattino"));
			vector.add(buildGeneralSource("Fanpage", "https://www.fanpage.it/", "fanpage"));
			vector.add(buildGeneralSource("La Gazzetta del Mezzogiorno", "https://www.lagazzettadelmezzogiorno.it/", "lagazzettadelmezzogiorno"));
			vector.add(buildGeneralSource("Arena", "https://www.larena.it/", "larena"));
			vector.add(buildGeneralSource("Il Secolo xix", "https://www.ilsecoloxix.it/", "ilsecoloxix"));
			vector.add(buildGeneralSource("Unione Sarda", "https://www.unionesarda.it/", "unionesarda"));
			vector.add(buildGeneralSource("La Sicilia", "https://www.lasicilia.it/", "lasicilia"));
			vector.add(buildGeneralSource("Gazzetta del sud", "https://gazzettadelsud.it/", "gazzettadelsud"));
			vector.add(buildGeneralSource("GDS", "https://gds.it/", "gds"));
			vector.add(buildGeneralSource("Corriere del lumbria", "https://corrieredellumbria.corr.it/", "corrieredellumbria"));
			vector.add(buildGeneralSource("Il Centro", "https://www.ilcentro.it/", "ilcentro"));
			vector.add(buildGeneralSource("Affar italiani", "https://www.affaritaliani.it/", "affaritaliani"));
			vector.add(buildGeneralSource("Corriere ca", "https://www.corriere.ca/", "corriereca"));
			vector.add(buildGeneralSource("Alto Adige", "https://www.altoadige.it/", "altoadige"));
			vector.add(buildGeneralSource("Venezia Today", "https://www.veneziatoday.it/", "veneziatoday"));
			vector.add(buildGeneralSource("Gazzetta di parma", "https://www.gazzettadiparma.it/", "gazzettadiparma"));
			vector.add(buildGeneralSource("Gazzetta di Mantova", "https://gazzettadimantova.gelocal.it/", "gazzettadimantova"));
			vector.add(buildGeneralSource("Gazzetta di Modena", "https://gazzettadimodena.gelocal.it", "gazzettadimodena"));
			vector.add(buildGeneralSource("Gazzetta di Reggio", "https://gazzettadireggio.gelocal.it/", "gazzettadireggio"));
			vector.add(buildGeneralSource("La Nuova Ferrara", "https://lanuovaferrara.gelocal.it", "lanuovaferrara"));
			vector.add(buildGeneralSource("La Nuova Sardegna", "https://www.lanuovasardegna.it/", "lanuovasardegna"));
			vector.add(buildGeneralSource("La Nuova Venezia", "https://nuovavenezia.gelocal.it/venezia", "nuovavenezia"));
			vector.add(buildGeneralSource("Giornale di lecco", "https://giornaledilecco.it/", "giornaledilecco"));
			vector.add(buildGeneralSource("Informare", "https://www.informare.it/", "informare"));
			vector.add(buildGeneralSource("Informazione", "https://www.informazione.it/", "informazione"));
			vector.add(buildGeneralSource("Internazionale", "https://www.internazionale.it/", "internazionale"));
			vector.add(buildGeneralSource("La Verita", "https://www.laverita.info/", "laverita"));
			vector.add(buildGeneralSource("Il Cittadino", "https://www.ilcittadino.it/", "ilcittadino"));
			vector.add(buildGeneralSource("Corriere di como", "https://www.corrieredicomo.it/", "corrieredicomo"));
			vector.add(buildGeneralSource("Corriere alpi", "https://corrierealpi.gelocal.it/", "corrierealpi"));
			vector.add(buildGeneralSource("Il Crotonese", "https://www.ilcrotonese.it/", "ilcrotonese"));
			vector.add(buildGeneralSource("Il Foglio", "https://www.ilfoglio.it/", "ilfoglio"));
			vector.add(buildGeneralSource("Itali Oggi", "https://www.italiaoggi.it/", "italiaoggi"));
			vector.add(buildGeneralSource("Il Manifesto", "https://ilmanifesto.it/", "ilmanifesto"));
			vector.add(buildGeneralSource("Mattino padova", "https://mattinopadova.gelocal.it/", "mattinopadova"));
			vector.add(buildGeneralSource("Il Piccolo", "https://ilpiccolo.gelocal.it", "ilpiccolo"));
			vector.add(buildGeneralSource("Il Quotidiano", "http://www.ilquotidiano.it", "ilquotidiano"));
			vector.add(buildGeneralSource("Giornale di calabria", "http://www.giornaledicalabria.it/", "giornaledicalabria"));
			vector.add(buildGeneralSource("Il Roma", "https://www.ilroma.net/", "ilroma"));
			vector.add(buildGeneralSource("Ladige", "http://www.ladige.it/", "ladige"));
			vector.add(buildGeneralSource("La Zione", "https://www.lazione.it/", "lazione"));
			vector.add(buildGeneralSource("Espresso", "http://espresso.repubblica.it/", "espresso"));
			vector.add(buildGeneralSource("L Internazionale", "http://www.linternazionale.it/", "linternazionale"));
			// 18 rows via buildSportsSource, each with categories=2. Some share an image key style
			// with the general list, but each key here is distinct.
			vector.add(buildSportsSource("Corriere dello sport", "https://www.corrieredellosport.it/", "corrieredellosport"));
			vector.add(buildSportsSource("La Gazzetta dello sport", "https://www.gazzetta.it/", "gazzetadellosport"));
			vector.add(buildSportsSource("Sky Sport", "https://sport.sky.it/", "sky"));
			vector.add(buildSportsSource("Tutto Sport", "https://www.tuttosport.com/", "tuttosport"));
			vector.add(buildSportsSource("Calcio Mercato", "https://www.calciomercato.com/", "calciomercato"));
			vector.add(buildSportsSource("Quattro Ruote", "https://www.quattroruote.it/", "quattroruote"));
			vector.add(buildSportsSource("Fanta Calcio", "https://www.fantacalcio.it/", "fantacalcio"));
			vector.add(buildSportsSource("Tutto Napoli", "https://www.tuttonapoli.net/", "tuttonapoli"));
			vector.add(buildSportsSource("Guerin Sportivo", "https://www.guerinsportivo.it/", "guerinsportivo"));
			vector.add(buildSportsSource("auto", "https://www.auto.it/", "auto"));
			vector.add(buildSportsSource("Yahoo", "https://it.sports.yahoo.com/", "yahoo"));
			vector.add(buildSportsSource("Feder Golf", "https://www.federgolf.it/", "federgolf"));
			vector.add(buildSportsSource("Il Giornale del lo sport", "https://www.ilgiornaledellosport.net/", "ilgiornaledellosport"));
			vector.add(buildSportsSource("Eurosport", "https://it.eurosport.com/", "eurosport"));
			vector.add(buildSportsSource("Fox Sports", "https://www.foxsports.it/", "foxsports"));
			vector.add(buildSportsSource("Sport Italia", "https://www.sportitalia.com/", "sportitalia"));
			vector.add(buildSportsSource("Data Sport", "https://www.datasport.it/", "datasport"));
			vector.add(buildSportsSource("Stadio Sport", "https://www.stadiosport.it/", "stadiosport"));
			// 21 rows via buildMagazineSource, each with categories=3.
			vector.add(buildMagazineSource("Donna Moderna", "https://www.donnamoderna.com/", "donnamoderna"));
			vector.add(buildMagazineSource("Punto informatico", "https://www.punto-informatico.it/", "puntoinformatico"));
			vector.add(buildMagazineSource("La Cucina Italiana", "https://www.lacucinaitaliana.it/", "lacucinaitaliana"));
			vector.add(buildMagazineSource("Ristorazione Italian", "https://www.ristorazioneitalianamagazine.it/", "ristorazioneitalianamagazine"));
			vector.add(buildMagazineSource("Pour Femme", "https://www.pourfemme.it/", "pourfemme"));
			vector.add(buildMagazineSource("Vogue", "https://www.vogue.it/", "vogue"));
			vector.add(buildMagazineSource("Grazia", "https://www.grazia.it/", "grazia"));
			vector.add(buildMagazineSource("Vanity Fair", "https://www.vanityfair.it/", "vanityfair"));
			vector.add(buildMagazineSource("Gambero Rosso", "https://www.gamberorosso.it/", "gamberorosso"));
			vector.add(buildMagazineSource("Cosmopolitan", "https://www.cosmopolitan.com/it/", "cosmopolitan"));
			vector.add(buildMagazineSource("ELLE", "https://www.elle.com/it/", "elle"));
			vector.add(buildMagazineSource("Mens Health", "https://www.menshealth.it/", "menshealth"));
			vector.add(buildMagazineSource("Cucina e vini", "https://www.cucinaevini.it/", "cucinaevini"));
			vector.add(buildMagazineSource("GQ", "https://www.gqitalia.it/", "gqitalia"));
			vector.add(buildMagazineSource("Esquire", "https://www.esquire.com/it/", "esquire"));
			vector.add(buildMagazineSource("CIAK", "https://www.ciakmagazine.it/", "ciakmagazine"));
			vector.add(buildMagazineSource("Rivista Studio", "https://www.rivistastudio.com/", "rivistastudio"));
			vector.add(buildMagazineSource("National Geographic", "https://www.nationalgeographic.it/", "nationalgeographic"));
			vector.add(buildMagazineSource("Al Volante", "https://www.alvolante.it/", "alvolante"));
			vector.add(buildMagazineSource("Focus", "https://www.focus.it/", "focus"));
			vector.add(buildMagazineSource("LSWN", "https://www.lswn.it/", "lswn"));
			// 21 rows via buildInternationalSource, each with categories=4. This brings the vector
			// to 66 + 18 + 21 + 21 = 126 entries.
			vector.add(buildInternationalSource("NY Times", "https://mobile.nytimes.com/", "ny"));
			vector.add(buildInternationalSource("Bloomberg", "https://www.bloomberg.com/", "bloom"));
			vector.add(buildInternationalSource("MarketWatch", "https://www.marketwatch.com/", "market"));
			vector.add(buildInternationalSource("The Economist", "https://www.economist.com/", "theeco"));
			vector.add(buildInternationalSource("The Washington Post", "https://www.washingtonpost.com/", "wash"));
			vector.add(buildInternationalSource("The Boston Globe", "https://www.bostonglobe.com/", "boston"));
			vector.add(buildInternationalSource("The Wall Street Journal", "https://www.wsj.com/", "wall"));
			vector.add(buildInternationalSource("Financial Times", "https://www.ft.com/", "financial"));
			vector.add(buildInternationalSource("The New Yorker", "https://www.newyorker.com/", "yorker"));
			vector.add(buildInternationalSource("The Times", "https://www.thetimes.co.uk/", "times"));
			vector.add(buildInternationalSource("BBC", "https://www.bbc.com/", "bbc"));
			vector.add(buildInternationalSource("The Telegraph", "https://www.telegraph.co.uk/", "telegraph"));
			vector.add(buildInternationalSource("The Guardian", "https://www.theguardian.com/", "guardian"));
			vector.add(buildInternationalSource("Time", "https://time.com/", "time"));
			vector.add(buildInternationalSource("El Mundo", "https://www.elmundo.es/", "elmundo"));
			vector.add(buildInternationalSource("Welt", "https://www.welt.de/", "welt"));
			vector.add(buildInternationalSource("Business Insider", "https://www.businessinsider.com/", "insider"));
			vector.add(buildInternationalSource("The Daily Mail", "https://www.dailymail.co.uk/", "dailymail"));
			vector.add(buildInternationalSource("USA Today", "https://www.usatoday.com/", "usatoday"));
			vector.add(buildInternationalSource("El país", "https://elpais.com/", "elpais"));
			vector.add(buildInternationalSource("The Miami Herald", "https://www.miamiherald.com/", "miami"));
			// Sized to vector.size(), which is 126 here, so toArray copies every source into this
			// array in list order.
			ContentValues[] sourceValues = new ContentValues[vector.size()];
			vector.toArray(sourceValues);
			// If this call throws, the exception leaves doInBackground before the seeded mark is
			// written, so a later run still sees seeding as due.
			context.getContentResolver().bulkInsert(DatabaseContract.NewsColumns.CONTENT_URI, sourceValues);
			// The seeded mark is written only after the sources are inserted.
			ScreenUtils.markDatabaseSeeded(context);
		}
	}

	/**
	 * A category row sets only the name column; any other column is left to the provider.
	 */
	private ContentValues buildCategory(final String name) {
		ContentValues values = new ContentValues();
		values.put("name", name);
		return values;
	}

	/**
	 * Tags its log line "4" and writes categories=4. The other three builders match this one
	 * except for that number.
	 */
	private ContentValues buildInternationalSource(final String name, final String url, final String image) {
		Log.e("4", name);
		ContentValues values = new ContentValues();
		values.put("name", name);
		// Every seeded source starts as not favorite; FavoriteUpdater later flips this column
		// between 0 and 1.
		values.put("favorite", 0);
		values.put("url", url);
		// The image key is stored as given; nothing here checks or transforms it.
		values.put("image", image);
		values.put("categories", 4);
		return values;
	}

	/**
	 * Same shape as the other builders, with log tag "3" and categories=3.
	 */
	private ContentValues buildMagazineSource(final String name, final String url, final String image) {
		Log.e("3", name);
		ContentValues values = new ContentValues();
		values.put("name", name);
		values.put("favorite", 0);
		values.put("url", url);
		values.put("image", image);
		values.put("categories", 3);
		return values;
	}

	/**
	 * Creates the ContentValues before logging, unlike the other three builders; the order has no
	 * effect on the row. Log tag "1", categories=1.
	 */
	private ContentValues buildGeneralSource(final String name, final String url, final String image) {
		ContentValues values = new ContentValues();
		Log.e("1", name);
		values.put("name", name);
		values.put("favorite", 0);
		values.put("url", url);
		values.put("image", image);
		values.put("categories", 1);
		return values;
	}

	/**
	 * Log tag "2", categories=2; otherwise identical to the other source builders.
	 */
	private ContentValues buildSportsSource(final String name, final String url, final String image) {
		Log.e("2", name);
		ContentValues values = new ContentValues();
		values.put("name", name);
		values.put("favorite", 0);
		values.put("url", url);
		values.put("image", image);
		values.put("categories", 2);
		return values;
	}


	/**
	 * Runs on AsyncTask's worker thread, so the provider inserts stay off the main thread.
	 */
	@Override
	protected String doInBackground(Void... params) {
		seedSources();
		// Null is passed unchanged to onPostExecute, which does not use it.
		return null;
	}

	@Override
	protected void onPostExecute(String s) {
		super.onPostExecute(s);
		// MainActivity is started whether seeding ran or was skipped.
		Intent intent = new Intent(context, MainActivity.class);
		// Starting the next activity before finishing this one keeps the task from being left with
		// no activity.
		context.startActivity(intent);
		((Activity) context).finish();
	}
}
