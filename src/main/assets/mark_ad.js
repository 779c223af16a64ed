// marks the ad that the user long-pressed (AdBlockJsMgr.getMarkAdJsStr): the
// image, link or frame with that URL nearest to the touched page y is hidden and its rule, a JSON
// object, saved for the page through the app's "adblock" interface; none found is reported too.
function removeAdElementAndSaveInfo(url, type, pageY) {
    var best = null, bestDistance = -1;
    var nodes = document.querySelectorAll('img,a,iframe,embed,video');
    for (var i = 0; i < nodes.length; i++) {
        var node = nodes[i];
        if ((node.src || node.href || '') !== url) {
            continue;
        }
        var rect = node.getBoundingClientRect();
        var top = rect.top + window.scrollY, bottom = top + rect.height;
        var distance = pageY < top ? top - pageY : (pageY > bottom ? pageY - bottom : 0);
        if (bestDistance < 0 || distance < bestDistance) {
            best = node;
            bestDistance = distance;
        }
    }
    if (best == null) {
        window.adblock.notifyNotFindAd();
        return;
    }
    best.style.display = 'none';
    window.adblock.addAdBlockRule(location.href, JSON.stringify({tag: best.tagName.toLowerCase(), url: url}));
}
