
function favorite(externalId) {
	var img = document.getElementById('favorite');
	img.setAttribute('src', img.getAttribute('src') == '#no_favorite_img_src#' ? '#favorite_img_src#' : '#no_favorite_img_src#');
	Android.handleFavorite(externalId);
}
