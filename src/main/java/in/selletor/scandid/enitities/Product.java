/*
 * Holds one scanned product's identifying and display details as public string fields plus an
 * integer ID, readable directly or through the getter and setter pairs. The single-argument
 * constructor fills every text field except the image with empty strings, while the longer
 * constructors copy their arguments as given.
 */
package in.selletor.scandid.enitities;

public class Product {

	public String _isbn;
	public String _title;
	public String _productSource;
	public String _price;
	public String _store;
	public String _image;
	/**
	 * Stays 0 unless the seven-argument constructor or set_ID supplies a value.
	 */
	public int _ID;
	
	// Empty constructor
	public Product(){
		
	}
	// constructor
	public Product(String isbn){
		this._isbn = isbn;
		this._title ="";
		this._productSource = "";
		this._price = "";
		this._store = "";
		// The image is left null here, unlike the other text fields, so a product built from an
		// ISBN alone reports a null image but an empty title, source, price and store.
		this._image = null;
	}

	// constructor
	public Product(String isbn, String title, String productSource, String price, String store, String image){
		this._isbn = isbn;
		this._title = title;
		this._productSource = productSource;
		this._price = price;
		this._store = store;
		this._image = image;
	}
		
	// constructor
	public Product(String isbn, String title, String productSource, String price, String store, String image, int id){
		this._isbn = isbn;
		this._title = title;
		this._productSource = productSource;
		this._price = price;
		this._store = store;
		this._image = image;
		this._ID = id;
	}

	// getting ID
	public int get_ID(){
	    return this._ID;
	}	
	// getting Image
	public String get_image(){
	    return this._image;
	}
	// getting ISBN
	public String get_isbn(){
	    return this._isbn;
	}
	
	// getting Price
	public String get_price(){
	    return this._price;
	}
	
	// getting Product Source
	public String get_productSource(){
	    return this._productSource;
	}

	// getting Store
	public String get_store(){
	    return this._store;
	}

	// getting Title
	public String get_title(){
	    return this._title;
	}
	
	// setting id
	public void set_ID(int id){
	    this._ID = id;
	}

	// setting Product Source
	public void set_author(String productSource){
	    // Despite its name, this setter writes the product source field, the same value
	    // get_productSource returns.
	    this._productSource = productSource;
	}
	
	// setting Image
	public void set_image(String image){
	    this._image = image;
	}
	// setting ISBN
	public void set_isbn(String isbn){
	    this._isbn = isbn;
	}
	
	// setting Price
	public void set_price(String price){
	    this._price = price;
	}
	public void set_store(String store){
	    this._store = store;
	}

	// setting Title
	public void set_title(String title){
	    this._title = title;
	}
}
