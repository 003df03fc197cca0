/*
 * Keeps four separate recent-history lists in one SQLite database, each in its own table keyed by
 * an autoincrement ID. The lists are viewed products, search entries, place lookups with
 * coordinates, and plain local search strings. Every public method opens the database through the
 * helper and closes it before returning. Place and local-search entries are deduplicated by name
 * on insert: any earlier row with that name is deleted first, so a repeated entry moves to the
 * newest position. Their getters reverse the rows so the newest comes first. Products and search
 * entries are stored without deduplication and returned in query order.
 */
package in.selletor.scandid.handlers;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.android.gms.maps.model.LatLng;

import in.selletor.scandid.enitities.LocalRecentOrAutoCompleteSearchItem;
import in.selletor.scandid.enitities.PlaceAutoCompleteItem;
import in.selletor.scandid.enitities.Product;
import in.selletor.scandid.enitities.SearchItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * @Overview Handler for handle SQL database for recent lookup and searches
 */

public class DatabaseRecentsHandler extends SQLiteOpenHelper{
	// All Static variables
    private static final int DATABASE_VERSION = 2;

    // Database Name
    private static final String DATABASE_NAME = "selleTor_recents_new";

    // Table names
    private static final String TABLE_RECENT_BOOKS = "recentBooks";
    /**
     * Each table is created in onCreate and dropped in onUpgrade, so a new table has to be added
     * to both.
     */
    private static final String TABLE_RECENT_SEARCH = "recentSearch";
    private static final String TABLE_RECENT_LOCAL_SEARCH = "recentLocalSearch";
    private static final String TABLE_RECENT_LOCATION_SEARCH = "recentLocationSearch";

    // Books Attributes
    private static final String KEY_ISBN = "isbn";
    /**
     * getAllProducts reads this table by position, following the column order of the CREATE
     * statement in onCreate rather than this declaration order.
     */
    private static final String KEY_AUTHOR = "author";
    private static final String KEY_TITLE = "title";
    private static final String KEY_PRICE = "price";
    private static final String KEY_STORE = "store";
    private static final String KEY_IMAGE = "image";
    
    // Searching Keyword Attributes
    private static final String KEY_SEARCH_TITLE = "searchTitle";
    /**
     * In the table these sit after ID as searchWord, searchISBN, searchTitle, searchType, the
     * order getAllItems reads by index.
     */
    private static final String KEY_SEARCH_WORD ="searchWord";
    private static final String KEY_SEARCH_ISBN = "searchISBN";
    private static final String KEY_SEARCH_TYPE = "searchType";

    // Location Search
    private static final String KEY_SEARCH_LOC_LAT = "searchLocLat";
    /**
     * Coordinates are kept as TEXT and parsed back to double in getAllRecentLocationSearchItems.
     */
    private static final String KEY_SEARCH_LOC_LONG = "searchLocLong";
    private static final String KEY_SEARCH_LOC_NAME = "searchLocName";

    // Local Search Key
    private static final String KEY_LOCAL_SEARCH_NAME = "localSearchName";

    /**
     * At version 2, an install that still holds version 1 runs onUpgrade on first open, which
     * empties all four tables.
     */
    public DatabaseRecentsHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    // Creating Tables
    @Override
    public void onCreate(SQLiteDatabase db) {
    	// The image column is BLOB NOT NULL, so addProduct only stores a row when the product
    	// supplies an image value.
    	String CREATE_BOOKS_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_RECENT_BOOKS + "("
                + "ID" + " integer primary key autoincrement,"
                + KEY_ISBN + " TEXT," + KEY_TITLE + " TEXT,"
                + KEY_AUTHOR + " TEXT," + KEY_PRICE + " TEXT,"
                + KEY_STORE + " TEXT," + KEY_IMAGE + " BLOB NOT NULL" + ")";
    	
    	String CREATE_SEARCH_KEYWORD_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_RECENT_SEARCH + "("
                + "ID" + " integer primary key autoincrement,"
                + KEY_SEARCH_WORD + " TEXT," + KEY_SEARCH_ISBN + " TEXT,"
                + KEY_SEARCH_TITLE + " TEXT," + KEY_SEARCH_TYPE + " TEXT)";

        String CREATE_LOCATION_SEARCH_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_RECENT_LOCATION_SEARCH + "("
                + "ID" + " integer primary key autoincrement,"
                + KEY_SEARCH_LOC_NAME + " TEXT," + KEY_SEARCH_LOC_LAT + " TEXT,"
                + KEY_SEARCH_LOC_LONG + " TEXT)";

        String CREATE_LOCAL_SEARCH_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_RECENT_LOCAL_SEARCH + "("
                + "ID" + " integer primary key autoincrement,"
                + KEY_LOCAL_SEARCH_NAME + " TEXT)";

    	db.execSQL(CREATE_BOOKS_TABLE);
    	db.execSQL(CREATE_SEARCH_KEYWORD_TABLE);
        db.execSQL(CREATE_LOCATION_SEARCH_TABLE);
        db.execSQL(CREATE_LOCAL_SEARCH_TABLE);
    }

    // Upgrading database
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        // Drop older table if existed
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_RECENT_BOOKS);
        // All four tables are dropped whatever oldVersion is, so every stored recent entry is lost
        // on any version change.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_RECENT_SEARCH);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_RECENT_LOCATION_SEARCH);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_RECENT_LOCAL_SEARCH);

        // Create tables again
        onCreate(db);
    }

    /** All CRUD(Create, Read, Update, Delete) Operations */
    // Adding new local search query
    public void addLocalSearchItem(String name){
        // The helper caches its open database, so the getWritableDatabase call inside the
        // duplicate check returns this same instance. The check leaves it open, and the insert
        // below runs on it.
        SQLiteDatabase db = this.getWritableDatabase();

        // check && Delete if duplicate query is entered
        checkIfDuplicateLocalSearchQueryEntered(name);

        // Deleting the old copy before inserting gives the repeated query a new, higher ID, so
        // after the reversal in getAllLocalSearchItems it shows first. Example: with rows 1 "tea"
        // and 2 "milk", adding "tea" deletes row 1 and inserts row 3, and the list reads "tea",
        // "milk".
        ContentValues values = new ContentValues();
        values.put(KEY_LOCAL_SEARCH_NAME, name);

        // Inserting Row
        db.insert(TABLE_RECENT_LOCAL_SEARCH, null, values);
        if(db!=null && db.isOpen()) {
            db.close();
        }
    }

    public void addLocationSearchItem(PlaceAutoCompleteItem placeAutoCompleteItem){
        SQLiteDatabase db = this.getWritableDatabase();

        // check && Delete if duplicate location is entered
        checkIfDuplicateLocationEntered(placeAutoCompleteItem.getPlaceName());

        // Duplicates are judged by place name alone, so the same name with new coordinates
        // replaces the old row.
        ContentValues values = new ContentValues();
        values.put(KEY_SEARCH_LOC_NAME, placeAutoCompleteItem.getPlaceName());
        // String.valueOf(double) writes the shortest decimal text that identifies the double, for
        // example 12.97 becomes "12.97", and Double.parseDouble reads that back to the same value.
        values.put(KEY_SEARCH_LOC_LAT, String.valueOf(placeAutoCompleteItem.getLatLng().latitude));
        values.put(KEY_SEARCH_LOC_LONG, String.valueOf(placeAutoCompleteItem.getLatLng().longitude));

        // Inserting Row
        db.insert(TABLE_RECENT_LOCATION_SEARCH, null, values);
        if(db!=null && db.isOpen()) {
            db.close(); // Closing database connection
        }
    }

    // Adding new Book,
    public void addProduct(Product product){
    	// There is no duplicate check here, so adding the same product twice gives two rows. The
    	// author column is filled from get_productSource, and getAllProducts hands that column
    	// back through set_author.
    	SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(KEY_ISBN, product.get_isbn());
        values.put(KEY_TITLE, product.get_title());
        values.put(KEY_AUTHOR, product.get_productSource());
        values.put(KEY_PRICE, product.get_price());
        values.put(KEY_STORE, product.get_store());
        values.put(KEY_IMAGE, product.get_image());
 
        // Inserting Row
        db.insert(TABLE_RECENT_BOOKS, null, values);

        //2nd argument is String containing nullColumnHack
        if(db!=null && db.isOpen()) {
            db.close(); // Closing database connection
        }
    }

    // Adding new Search,
    public void addSearchItem(SearchItem item){
    	// Nothing is deleted first, so each repeated search adds another row.
    	// deleteSearchItemByKeyWord and deleteSearchItemByISBN each remove every row that shares
    	// the keyword or ISBN.
    	SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();

        values.put(KEY_SEARCH_WORD, item.get__searchWord());
        values.put(KEY_SEARCH_ISBN, item.get_searchISBN());
        values.put(KEY_SEARCH_TITLE, item.get_searchTitle());
        values.put(KEY_SEARCH_TYPE, item.get_searchType());
 
        // Inserting Row
        db.insert(TABLE_RECENT_SEARCH, null, values);
        //2nd argument is String containing nullColumnHack
        if(db!=null && db.isOpen()) {
            db.close(); // Closing database connection
        }
    }

    // Getting single Search,
    public SearchItem getSearchItem(int id) {
        SQLiteDatabase db = this.getReadableDatabase();
        // Cursor indexes follow this projection, not the table: 0 word, 1 ISBN, 2 title, 3 type.
        // The type column is TEXT but is read with getInt, so SQLite converts the stored text and
        // gives 0 for text that is not a number.
        Cursor cursor = db.query(TABLE_RECENT_SEARCH, new String[] { KEY_SEARCH_WORD, KEY_SEARCH_ISBN,
                KEY_SEARCH_TITLE, KEY_SEARCH_TYPE}, "ID=?",
                new String[] { Integer.toString(id) }, null, null, null, null);
        // An id with no row gives null.
        SearchItem item = null;
        if (cursor != null && cursor.moveToFirst())
            item = new SearchItem(cursor.getString(0),
                cursor.getString(1),cursor.getString(2),cursor.getInt(3));
        cursor.close();
        // return search Item
        if(db!=null && db.isOpen()) {
            db.close();
        }
        return item;
    }

    // Getting All Books
    public List<Product> getAllProducts() {
        List<Product> productList = new ArrayList<Product>();
        // Select All Query
        String selectQuery = "SELECT  * FROM " + TABLE_RECENT_BOOKS;
 
        // Index 0 is ID, and 1 to 6 follow the CREATE order of the books table: isbn, title,
        // author, price, store, image.
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
 
        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                Product product = new Product();

                product.set_ID((cursor.getInt(0)));
                product.set_isbn(cursor.getString(1));
                product.set_title(cursor.getString(2));
                product.set_author(cursor.getString(3));
                product.set_price(cursor.getString(4));
                product.set_store(cursor.getString(5));
                product.set_image(cursor.getString(6));

                // Adding book to list
                productList.add(product);
            } while (cursor.moveToNext());
        }
        cursor.close();
        if(db!=null && db.isOpen()) {
            db.close();
        }
        // return book list
        return productList;
    }

    // Getting All Search item
    public List<SearchItem> getAllItems() {
        List<SearchItem> searchList = new ArrayList<SearchItem>();
        // Select All Query
        String selectQuery = "SELECT  * FROM " + TABLE_RECENT_SEARCH;
 
        // Rows come back in query order with no reversal, unlike the location and local-search
        // lists.
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
 
        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                SearchItem item = new SearchItem();

                item.set_ID((cursor.getInt(0)));
                item.set__searchWord((cursor.getString(1)));
                item.set_searchISBN((cursor.getString(2)));
                item.set_searchTitle(cursor.getString(3));
                item.set_searchType(cursor.getInt(4));

                // Adding item to list
                searchList.add(item);
            } while (cursor.moveToNext());
        }
        cursor.close();
        if(db!=null && db.isOpen()) {
            db.close();
        }
        // return search item list
        return searchList;
    }

    public List<PlaceAutoCompleteItem> getAllRecentLocationSearchItems() {
        List<PlaceAutoCompleteItem> placeList = new ArrayList<PlaceAutoCompleteItem>();
        // Select All Query
        String selectQuery = "SELECT  * FROM " + TABLE_RECENT_LOCATION_SEARCH;

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                PlaceAutoCompleteItem placeAutoCompleteItem = new PlaceAutoCompleteItem();

                // Column 0 is ID, and 1 to 3 are name, latitude and longitude, in the CREATE order
                // of the location table.
                placeAutoCompleteItem.setId((cursor.getInt(0)));
                placeAutoCompleteItem.setPlaceName((cursor.getString(1)));

                String placeLat = cursor.getString(2);
                String placeLng = cursor.getString(3);

                LatLng latLng = new LatLng(Double.parseDouble(placeLat), Double.parseDouble(placeLng));
                placeAutoCompleteItem.setLatLng(latLng);

                placeList.add(placeAutoCompleteItem);
            } while (cursor.moveToNext());
        }
        cursor.close();
        if(db!=null && db.isOpen()) {
            db.close();
        }
        // Reversed after reading so the most recently inserted place comes first, the same
        // ordering as the local-search list.
        Collections.reverse(placeList);
        return placeList;
    }

    // Getting All localSearchItems
    public List<LocalRecentOrAutoCompleteSearchItem> getAllLocalSearchItems(){
        List<LocalRecentOrAutoCompleteSearchItem> localRecentItemsList = new ArrayList<>();
        // Select All Query
        String selectQuery = "SELECT  * FROM " + TABLE_RECENT_LOCAL_SEARCH;

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                // The first constructor argument is the same literal 2 for every row; only the
                // name and the ID come from the table.
                LocalRecentOrAutoCompleteSearchItem recentOrAutoCompleteSearchItem = new LocalRecentOrAutoCompleteSearchItem(
                        2, cursor.getString(1)
                );
                recentOrAutoCompleteSearchItem.setId((cursor.getInt(0)));
                // Adding item to list
                localRecentItemsList.add(recentOrAutoCompleteSearchItem);
            } while (cursor.moveToNext());
        }
        cursor.close();
        if(db!=null && db.isOpen()) {
            db.close();
        }
        Collections.reverse(localRecentItemsList);  // most recent items first
        return localRecentItemsList;
    }

    // Getting Books Count
    public int getProductsCount() {
        // Counts by fetching every row and calling getCount rather than using COUNT(*). It returns
        // 0 if the cursor is null or already closed.
        int count = 0;
        SQLiteDatabase db = this.getReadableDatabase();
        String countQuery = "SELECT  * FROM " + TABLE_RECENT_BOOKS;
        Cursor cursor = db.rawQuery(countQuery, null);

        if(cursor != null && !cursor.isClosed()){
            count = cursor.getCount();
            cursor.close();
        }
        if(db!=null && db.isOpen()) {
            db.close();
        }
        return count;
    }

    // Getting search Count
    public int getSearchItemCount() {
        // Same counting approach as getProductsCount, applied to the search table.
        int count = 0;
        SQLiteDatabase db = this.getReadableDatabase();
        String countQuery = "SELECT  * FROM " + TABLE_RECENT_SEARCH;
        Cursor cursor = db.rawQuery(countQuery, null);

        if(cursor != null && !cursor.isClosed()){
            count = cursor.getCount();
            cursor.close();
        }
        if(db!=null && db.isOpen()) {
            db.close();
        }
        return count;
    }

    //deletes book on basis of ISBN

    public void deleteBook(Product product) {
    	SQLiteDatabase db = this.getWritableDatabase();
    	// Matches on ISBN, which is not unique, so every stored product row with that ISBN is
    	// removed.
    	db.delete(TABLE_RECENT_BOOKS, KEY_ISBN + " = ?",
                new String[] { String.valueOf(product.get_isbn()) });
    	if(db!=null && db.isOpen()) {
            db.close();
        }
    }
    
    /**
     * Delete a single Search item using ID
     * */
    public void deleteSearchItem(SearchItem item) {
        SQLiteDatabase db = this.getWritableDatabase();
        // Matches the primary key, so at most one row goes. addSearchItem returns no ID, so the
        // item's ID has to come from a row read back by getAllItems.
        db.delete(TABLE_RECENT_SEARCH, "ID = ?",
                new String[] { Integer.toString(item.get_ID()) });
        if(db!=null && db.isOpen()) {
            db.close();
        }
	        
    }

    /**
     * Delete a single Search item using ISBN
     * */
    public void deleteSearchItemByISBN(SearchItem item) {
    	 SQLiteDatabase db = this.getWritableDatabase();
	     // Removes every search row with that ISBN, whatever its keyword or type.
	     db.delete(TABLE_RECENT_SEARCH, KEY_SEARCH_ISBN + " = ?",
	             new String[] { String.valueOf(item.get_searchISBN()) });
	     
	     if(db!=null && db.isOpen()) {
            db.close();
        }
	     
    }

    /**
     * Delete a single Search item using KeyWord
     * */
    public void deleteSearchItemByKeyWord(SearchItem item) {
        SQLiteDatabase db = this.getWritableDatabase();
        // Removes every search row whose keyword matches exactly, whatever its ISBN or type.
        db.delete(TABLE_RECENT_SEARCH, KEY_SEARCH_WORD + " = ?",
                new String[] { String.valueOf(item.get__searchWord()) });

        if(db!=null && db.isOpen()) {
            db.close();
        }
    }

    /*
     * check if duplicate query is entered, if it is deleted the previous entry
     * */
    private void checkIfDuplicateLocalSearchQueryEntered(String item){

        // Leaves the database open on purpose: addLocalSearchItem goes on to insert on the same
        // cached instance and closes it itself.
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(TABLE_RECENT_LOCAL_SEARCH, KEY_LOCAL_SEARCH_NAME + " = ?",
                new String[] { String.valueOf(item) });
    }

   /*
         * check if duplicate Location is entered, if it is deleted the previous entry
         * */
        private void checkIfDuplicateLocationEntered(String location){
            SQLiteDatabase db = this.getWritableDatabase();
            // Like the local-search check, this keeps the database open for the caller's insert.
            // Under SQLite's default text comparison the name match is exact and case-sensitive.
            db.delete(TABLE_RECENT_LOCATION_SEARCH, KEY_SEARCH_LOC_NAME + " = ?", new String[]{String.valueOf(location)});
        }

}
