/*
 * Describes one navigation drawer row. A row is either a menu entry, with a title and an int
 * image, or a profile row, with a name and a photo string, and either kind can be flagged as a
 * header. Each constructor fills only its own pair of fields, so the other pair stays null or 0
 * until its setter is called.
 */
package pe.gob.rennedor.entities;

public class DrawerItem {
	String drawerItemTitulo;
	int drawerItemImagen;
	boolean drawerItemEsCabecera;
	String drawerItemNombre;
	String drawerItemFoto;

	/**
	 * For menu entries; drawerItemNombre and drawerItemFoto stay null.
	 */
	public DrawerItem(String drawerItemTitulo, int drawerItemImagen, boolean drawerItemEsCabecera) {
		this.drawerItemTitulo = drawerItemTitulo;
		this.drawerItemImagen = drawerItemImagen;
		this.drawerItemEsCabecera = drawerItemEsCabecera;
	}
	
	/**
	 * For profile rows; drawerItemTitulo stays null and drawerItemImagen stays 0.
	 */
	public DrawerItem(String drawerItemNombre, String drawerItemFoto, boolean drawerItemEsCabecera) {
		this.drawerItemNombre = drawerItemNombre;
		this.drawerItemFoto = drawerItemFoto;
		this.drawerItemEsCabecera = drawerItemEsCabecera;
	}


	public String getDrawerItemNombre() {
		return drawerItemNombre;
	}

	public void setDrawerItemNombre(String drawerItemNombre) {
		this.drawerItemNombre = drawerItemNombre;
	}

	public String getDrawerItemFoto() {
		return drawerItemFoto;
	}

	public void setDrawerItemFoto(String drawerItemFoto) {
		this.drawerItemFoto = drawerItemFoto;
	}

	public String getDrawerItemTitulo() {
		return drawerItemTitulo;
	}

	public void setDrawerItemTitulo(String drawerItemTitulo) {
		this.drawerItemTitulo = drawerItemTitulo;
	}

	public int getDrawerItemImagen() {
		return drawerItemImagen;
	}

	public void setDrawerItemImagen(int drawerItemImagen) {
		this.drawerItemImagen = drawerItemImagen;
	}

	public boolean isDrawerItemEsCabecera() {
		return drawerItemEsCabecera;
	}

	public void setDrawerItemEsCabecera(boolean drawerItemEsCabecera) {
		this.drawerItemEsCabecera = drawerItemEsCabecera;
	}
}
