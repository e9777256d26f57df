
function toggleFavorite(img) {
	var other = img.getAttribute('data-other-src');
	img.setAttribute('data-other-src', img.getAttribute('src'));
	img.setAttribute('src', other);
	Android.handleFavorite('#external_id#');
}
