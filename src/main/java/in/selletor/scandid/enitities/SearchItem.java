/*
 * Plain mutable record for one search entry: a word, an ISBN, a title, an integer type code and an
 * integer id, readable and writable through the accessors or the public fields directly.
 */
package in.selletor.scandid.enitities;

public class SearchItem {

    public int _ID;
    public String _searchWord;
    public String _searchISBN;
    public String _searchTitle;
    public int _searchType;



    /**
     * Leaves every field at its default: null strings and zero numbers.
     */
    public SearchItem() {}

    /**
     * Leaves _ID at 0; use the five-argument form or set_ID when an id is known.
     */
    public SearchItem( String searchWord, String searchISBN,String searchTitle, int searchType) {

        this._searchWord = searchWord;
        this._searchISBN = searchISBN;
        this._searchTitle = searchTitle;
        this._searchType = searchType;
    }


    /**
     * Same as the four-argument constructor but also sets _ID.
     */
    public SearchItem(String searchWord,String searchISBN,String searchTitle,int searchType, int id) {

        this._searchWord = searchWord;
        this._searchISBN = searchISBN;
        this._searchTitle = searchTitle;
        this._searchType = searchType;
        this._ID = id;
    }

    public int get_ID() {
        return _ID;
    }

    public String get__searchWord() {
        return _searchWord;
    }

    public String get_searchISBN() {
        return _searchISBN;
    }

    public String get_searchTitle() {
        return _searchTitle;
    }

    public int get_searchType() {
        return _searchType;
    }

    public void set_ID(int _ID) {
        this._ID = _ID;
    }

    public void set__searchWord(String _searchWord) {
        this._searchWord = _searchWord;
    }

    public void set_searchISBN(String _searchISBN) {
        this._searchISBN = _searchISBN;
    }

    public void set_searchTitle(String _searchTitle) {
        this._searchTitle = _searchTitle;
    }

    public void set_searchType(int _searchType) {
        this._searchType = _searchType;
    }
}
